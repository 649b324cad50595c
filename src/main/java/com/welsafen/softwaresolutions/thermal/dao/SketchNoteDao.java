/*
 * ORMLite DAO for SketchSpot rows keyed by Integer, through which SketchDAL writes and deletes a
 * sketch's spots. Like the other sketch DAOs, it registers DatabaseHelper.SketchObjectCache as its
 * object cache.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;

import java.sql.SQLException;

@SuppressWarnings("ForLoopReplaceableByForEach")
@DatabaseTable(daoClass = SketchNoteDao.class, tableName = "notes")
public class SketchNoteDao extends BaseDaoImpl<SketchSpot, Integer> {

	public SketchNoteDao(ConnectionSource connectionSource, Class<SketchSpot> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		setObjectCache(true);
		this.setObjectCache( DatabaseHelper.SketchObjectCache );
	}

}
