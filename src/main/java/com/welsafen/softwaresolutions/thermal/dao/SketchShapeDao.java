/*
 * ORMLite DAO for SketchShape rows keyed by Integer, which SketchDAL uses to write and delete the
 * single shape each sketch owns. It shares DatabaseHelper.SketchObjectCache with the other sketch
 * DAOs. The query, queryForFieldValues and queryForFirst overrides only delegate to BaseDaoImpl.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ForLoopReplaceableByForEach")
public class SketchShapeDao extends BaseDaoImpl<SketchShape, Integer> {

	public SketchShapeDao(ConnectionSource connectionSource, Class<SketchShape> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		// Replaces the cache enabled by setObjectCache(true) with the shared one, so clearing that
		// cache also drops cached shapes.
		setObjectCache(true);
		this.setObjectCache( DatabaseHelper.SketchObjectCache );
	}


	@Override
	public List<SketchShape> query(PreparedQuery<SketchShape> preparedQuery) throws SQLException {
		return super.query(preparedQuery);
	}

	@Override
	public List<SketchShape> queryForFieldValues(Map<String, Object> map) throws SQLException {
		return super.queryForFieldValues(map);
	}

	@Override
	public SketchShape queryForFirst(PreparedQuery<SketchShape> preparedQuery) throws SQLException {
		return super.queryForFirst(preparedQuery);
	}

}
