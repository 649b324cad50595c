/*
 * ORMLite DAO for SketchBook rows keyed by Integer ids; its queryForAll override only calls the
 * base implementation, which returns every row.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;

import java.sql.SQLException;
import java.util.List;

public class SketchBookDao extends BaseDaoImpl<SketchBook, Integer> {
    public SketchBookDao(ConnectionSource connectionSource, Class<SketchBook> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public List<SketchBook> queryForAll() throws SQLException {
        return super.queryForAll();
    }
}
