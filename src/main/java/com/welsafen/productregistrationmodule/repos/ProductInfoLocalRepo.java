/*
 * Keeps ProductInfo rows in the local database and looks them up by model and serial number, by
 * id, or by the do-not-ask flag. Every read and write goes through getDao, which asks the
 * DatabaseHelper for the ProductInfo DAO on each call. markFlagToNotAskAgainUserToRegisterProduct
 * reloads the stored row by model and serial before changing it, so the update acts on the
 * database copy rather than on the caller's object.
 */
package com.welsafen.productregistrationmodule.repos;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.welsafen.productregistrationmodule.database.DatabaseHelper;
import com.welsafen.productregistrationmodule.models.ProductInfo;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class ProductInfoLocalRepo {
    public static final int INVALID_INSERTION = -1;
    private final String logTag = ProductInfoLocalRepo.class.getCanonicalName();
    private Context context;
    private DatabaseHelper databaseHelper;

    @Inject
    public ProductInfoLocalRepo(Context context) {
        this.context = context;
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public void create(ProductInfo productInfo) throws SQLException {
        if (productInfo != null) {
            getDao().create(productInfo);
        } else {
            Log.e(logTag, "create: NULL OBJECT");
        }
    }

    /**
     * SQL equality never matches NULL, so a null serial number needs an IS NULL clause; for a
     * model with no serial, this finds the first row with that model whose serialNumber is NULL.
     * Only the first match is returned, or null when there is none.
     */
    public ProductInfo get(String model, String serialNumber) throws SQLException {
        return serialNumber == null
                ? getDao().queryBuilder().where().eq("model", model).and().isNull("serialNumber").queryForFirst()
                : getDao().queryBuilder().where().eq("model", model).and().eq("serialNumber", serialNumber).queryForFirst();
    }


    public List<ProductInfo> getAll() throws SQLException {
        return getDao().queryForAll();
    }

    /**
     * Gets all the productInfos that may still be asked for registration.
     * @return list of {@link ProductInfo} which contains all the products whose
     * dontAskToRegisterProductAgain flag is {@code false}
     * @throws SQLException
     */
    public List<ProductInfo> getAllProductInfosEligibleForRegistration() throws SQLException {
        return getDao().queryBuilder().where().eq("dontAskToRegisterProductAgain", false).query();
    }

    protected Dao<ProductInfo, ?> getDao() throws SQLException {
        return databaseHelper.getDao(ProductInfo.class);
    }

    public ProductInfo getProductInfoById(int id) {

        // Stays null when the query finds nothing or throws; the SQLException is printed, not
        // rethrown, so callers see null in both cases.
        ProductInfo productInfo = null;
        try {
            productInfo = getDao().queryBuilder().where().eq("id", id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return productInfo;
    }

    public void markFlagToNotAskAgainUserToRegisterProduct(ProductInfo productInfo, final boolean dontAskToRegisterProductAgain) throws SQLException {
        if (productInfo != null) {
            // The passed object may be detached or stale, so the row is looked up again by model
            // and serial, and update then works from the loaded row's id.
            productInfo = get(productInfo.getModel(), productInfo.getSerialNumber());
            if (productInfo != null) {
                productInfo.setDontAskToRegisterProductAgainFlag(dontAskToRegisterProductAgain);
                getDao().update(productInfo);
                Log.e(logTag, "markFlagToNoAskAgainUserToRegisterProduct: ConnectionInfo shouldNotAskAgain updated to " + dontAskToRegisterProductAgain);
            } else {
                Log.e(logTag, "markFlagToNoAskAgainUserToRegisterProduct: ConnectionInfo with SN and model NOT FOUND!!");
            }
        }
    }

    public void update(ProductInfo productInfo) throws SQLException {
        if (productInfo != null) {

            getDao().update(productInfo);
        } else {
            Log.e(logTag, "update: NULL OBJECT");
        }
    }

}
