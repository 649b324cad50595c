/*
 * ORMLite DAO for SketchLine rows keyed by Integer, which SketchDAL uses to write and delete a
 * shape's lines. It shares DatabaseHelper.SketchObjectCache with the other sketch DAOs, so
 * clearing that cache drops cached lines too.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("ForLoopReplaceableByForEach")
public class SketchLineDao extends BaseDaoImpl<SketchLine, Integer> {

	public SketchLineDao( ConnectionSource connectionSource, Class<SketchLine> dataClass ) throws SQLException {
		super(connectionSource, dataClass);
		setObjectCache(true);
		this.setObjectCache(DatabaseHelper.SketchObjectCache);
	}

	@Override
	public List<SketchLine> query( PreparedQuery<SketchLine> preparedQuery ) throws SQLException {
		super.query(preparedQuery);
		return super.query(preparedQuery);
	}

}
