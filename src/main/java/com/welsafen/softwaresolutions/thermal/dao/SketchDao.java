/*
 * ORMLite DAO for Sketch rows keyed by Integer. It is wired to the shared
 * DatabaseHelper.SketchObjectCache, so lookups can return cached instances until
 * SketchDAL.clearObjectCache runs. Its query overrides only delegate to the base class.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("ForLoopReplaceableByForEach")
public class SketchDao extends BaseDaoImpl<Sketch, Integer> {

	public SketchDao(ConnectionSource connectionSource, Class<Sketch> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		// Turns caching on, and the next call then swaps in the shared cache instance.
		setObjectCache(true);
		this.setObjectCache( DatabaseHelper.SketchObjectCache );
	}

	@Override
	public List<Sketch> queryForAll() throws SQLException {
		return super.queryForAll();
	}

	@Override
	public List<Sketch> query(PreparedQuery<Sketch> preparedQuery) throws SQLException {
		return super.query(preparedQuery);
	}

}
