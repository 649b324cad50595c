/*
 * Stores ConnectionInfo rows and reads them back through an ORMLite DAO taken from the
 * DatabaseHelper instance. Callers build a ConnectionInfo and pass it to insert, and getAll
 * returns every stored row; both paths fetch the DAO again on each call.
 */
package com.welsafen.productregistrationmodule.repos;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.welsafen.productregistrationmodule.database.DatabaseHelper;
import com.welsafen.productregistrationmodule.models.ConnectionInfo;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class ConnectionStatusLocalRepo {
    private final String logTag = ConnectionStatusLocalRepo.class.getCanonicalName();
    private Context context;
    private DatabaseHelper databaseHelper;

    @Inject
    public ConnectionStatusLocalRepo(Context context) {
        this.context = context;
        // The helper is resolved once here and reused by every later getDao call.
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public List<ConnectionInfo> getAll() throws SQLException {
        return getDao().queryForAll();
    }

    /**
     * Protected, so a subclass can supply a different DAO; insert and getAll both reach the table
     * only through this method.
     */
    protected Dao<ConnectionInfo, ?> getDao() throws SQLException {
        return databaseHelper.getDao(ConnectionInfo.class);
    }

    public void insert(ConnectionInfo connectionInfo) throws SQLException {
        // A null argument writes nothing and is only logged; no exception is thrown for it.
        if (connectionInfo != null) {
            getDao().create(connectionInfo);
            Log.e(logTag, "insert: connectionInfo with isConnected = " + connectionInfo.isConnected() + "for product with id" + connectionInfo.getProductInfoId());
        } else {
            Log.e(logTag, "insert: NULL OBJECT");
        }
    }

}
