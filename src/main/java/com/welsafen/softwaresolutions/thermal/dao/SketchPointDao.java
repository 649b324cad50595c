/*
 * ORMLite DAO for SketchPoint rows keyed by Integer, which SketchDAL uses to write and delete a
 * shape's points. It uses the shared DatabaseHelper.SketchObjectCache, so points are reloaded from
 * the database after that cache is cleared. The query, queryForFieldValues and
 * queryForFieldValuesArgs overrides pass straight through to BaseDaoImpl.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ForLoopReplaceableByForEach")
public class SketchPointDao extends BaseDaoImpl<SketchPoint, Integer> {

	public SketchPointDao(ConnectionSource connectionSource, Class<SketchPoint> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		setObjectCache(true);
		this.setObjectCache(DatabaseHelper.SketchObjectCache);
	}

	@Override
	public List<SketchPoint> query(PreparedQuery<SketchPoint> preparedQuery) throws SQLException {
		return super.query(preparedQuery);
	}

	@Override
	public List<SketchPoint> queryForFieldValues(Map<String, Object> map) throws SQLException {
		return super.queryForFieldValues(map);
	}

	@Override
	public List<SketchPoint> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
		return super.queryForFieldValuesArgs(map);
	}
}
