/*
 * One row per connection probe, appended by ConnectionStatusManager and not updated there; failed
 * probes are stored with connected set to false. productInfoId holds ProductInfo's generated id in
 * an indexed column, with no foreign key declared.
 */
package com.welsafen.productregistrationmodule.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One logged connection probe of a product: connected or not, when and where.
 */
@DatabaseTable(tableName = "ConnectionInfo")
public class ConnectionInfo {
    /**
     * Assigned by the database when the row is stored; it stays 0 in an object built with the
     * public constructor until then.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "productInfoId", index = true)
    private int productInfoId;
    @DatabaseField(columnName = "isConnected")
    private boolean connected;
    @DatabaseField(columnName = "time")
    private long time;
    /**
     * latitude and longitude are stored as the caller gives them; no range is checked here.
     */
    @DatabaseField(columnName = "latitude")
    private double latitude;
    @DatabaseField(columnName = "longitude")
    private double longitude;

    /**
     * For ORMLite.
     */
    ConnectionInfo() {
    }

    public ConnectionInfo(int productInfoId, boolean connected, long time, double latitude, double longitude) {
        this.productInfoId = productInfoId;
        this.connected = connected;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getProductInfoId() {
        return productInfoId;
    }

    public boolean isConnected() {
        return connected;
    }

    public long getTime() {
        return time;
    }
}
