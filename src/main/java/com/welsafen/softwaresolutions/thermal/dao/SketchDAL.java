/*
 * Persists sketches through ORMLite DAOs obtained from DatabaseHelper. A sketch row owns one
 * shape, and that shape's points, lines and diagonals, plus the sketch's spots, are written or
 * removed along with it. save writes each parent before its children and sets every child's
 * back-reference first. saveAll runs save over a list inside one transaction by way of
 * SketchSaveTask. getById(int), getBySketchBookId, getDiagonals and getUnAssignedSketches print a
 * SQLException and return null, while save, delete and getAll pass it to the caller.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchDiagonal;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings({"ResultOfMethodCallIgnored", "unchecked"})
public class SketchDAL {

	private static SketchDAL instance;
    // Replaced on every getInstance call, so later calls on the existing instance use whichever
    // Context was passed last.
    private static Context context;
    private static Object lock  = new Object();

    protected SketchDAL() {}

    public static SketchDAL getInstance( Context ctx ) {

        context = ctx;

        if( instance == null ) {
            synchronized( lock ) {
                if( instance == null ) {
                    instance = new SketchDAL();
                }
            }
        }

        return instance;
    }

    // Empties DatabaseHelper.SketchObjectCache, which each sketch DAO registers as its object
    // cache, so later queries build fresh objects instead of returning cached ones.
    public void clearObjectCache() {
    	DatabaseHelper.SketchObjectCache.clearAll();
    }

    // Deletes the sketch row, then its shape, each point and line of that shape, each spot, and
    // last every diagonal row with this sketch's id. The sketch must have a non-null shape.
    // Nothing here opens a transaction, so a SQLException stops the remaining deletes and leaves
    // the earlier ones done.
    @SuppressWarnings({"UnusedAssignment", "ForLoopReplaceableByForEach"})
    public void delete( Sketch sketch ) throws SQLException {

        DatabaseHelper.getInstance(context).getSketchDao().delete( sketch );

        SketchShape shape = sketch.getShape();
        DatabaseHelper.getInstance(context).getSketchShapeDao().delete( shape );

        List<SketchPoint> points = shape.getPoints();
        SketchPoint point = null;
        for( int i = 0; i < points.size(); i++ ) {
            point = points.get(i);
            DatabaseHelper.getInstance(context).getSketchPointDao().delete( point );
        }

        List<SketchLine> lines = shape.getLines();
        SketchLine line = null;
        for( int i = 0; i < lines.size(); i++ ) {
            line = lines.get(i);
            DatabaseHelper.getInstance(context).getSketchLineDao().delete( line );
        }

        List<SketchSpot> notes = sketch.getSpots();
        SketchSpot note = null;
        for( int i = 0; i < notes.size(); i++ ) {
            note = notes.get( i );
            DatabaseHelper.getInstance(context).getSketchNoteDao().delete( note );
        }

        deleteDiagonals(sketch);

    }

    // Removes every SketchDiagonal row whose sketchId equals this sketch's id in one DELETE.
    // Errors are printed rather than thrown, so delete and saveDiagonals carry on regardless.
    public void deleteDiagonals( Sketch sketch ) {

        Dao dao = null;
        DeleteBuilder deleteBuilder = null;

        try {
            dao = DatabaseHelper.getInstance(context).getDao( SketchDiagonal.class );
            deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq( "sketchId", sketch.getId() );
            deleteBuilder.delete();
        } catch( SQLException ex ) {
            ex.printStackTrace();
        }

    }

    // Clears the shared cache first so each returned sketch is freshly loaded. A false ascending
    // flag orders the results newest createdDate first.
    public List<Sketch> getAll() throws SQLException {
        SketchDAL.getInstance(context).clearObjectCache();
        return DatabaseHelper.getInstance(context).getSketchDao().queryBuilder().orderBy( "createdDate", false ).query();
    }

    public Sketch getById() { return null; }

    // Returns null both when no row has this id and when the query throws.
    public Sketch getById( int id ) {

        Sketch sketch = null;

        try {
            sketch = DatabaseHelper.getInstance(context).getSketchDao().queryForId( id );
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sketch;

    }

    // Ordered newest first by createdDate. An id with no sketches gives an empty list, but a
    // SQLException gives null, so callers must handle both.
    public List<Sketch> getBySketchBookId( int sketchBookId ) {

        QueryBuilder queryBuilder = null;
        List<Sketch> sketches = null;

        try {
            queryBuilder = DatabaseHelper.getInstance(context).getSketchDao().queryBuilder().orderBy( "createdDate", false );
            queryBuilder.where().eq( "sketchbook_id", sketchBookId );
            sketches = queryBuilder.query();
        } catch( SQLException ex ) {
            ex.printStackTrace();
        }

        return sketches;

    }

    // Matches on the stored sketchId, so the sketch must already have its id. Returns null on
    // error.
    public List<SketchDiagonal> getDiagonals( Sketch sketch ) {

        Dao dao = null;
        QueryBuilder queryBuilder = null;
        List<SketchDiagonal> diagonals = null;

        try {
            dao = DatabaseHelper.getInstance(context).getDao( SketchDiagonal.class );
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq( "sketchId", sketch.getId() );
            diagonals = queryBuilder.query();
        } catch( SQLException ex ) {
            ex.printStackTrace();
        }

        return diagonals;

    }

    public List<Sketch> getUnAssignedSketches() {

        QueryBuilder queryBuilder = null;
        List<Sketch> sketches = null;

        try {
            queryBuilder = DatabaseHelper.getInstance(context).getSketchDao().queryBuilder();
            // A sketch counts as unassigned when sketchbook_id is either NULL or 0. The results
            // have no ordering.
            queryBuilder.where().isNull( "sketchbook_id" ).or().eq( "sketchbook_id", 0 );
            sketches = queryBuilder.query();
        } catch( SQLException ex ) {
            ex.printStackTrace();
        }

        return sketches;

    }

    // The overlay plan, when present, is saved before the sketch row, and the sketch is saved
    // before its shape, points, lines and spots. Each of these children is pointed at its parent
    // before it is written.
    @SuppressWarnings("ForLoopReplaceableByForEach")
    public void save( Sketch sketch ) throws SQLException {

        if( sketch.getPhotoOverlayDimensionPlan() != null ) {

            PhotoOverlayDimensionPlanDAL dal = new PhotoOverlayDimensionPlanDAL(DatabaseHelper.getInstance(context));
            dal.savePhotoOverlayDimensionPlan(sketch.getPhotoOverlayDimensionPlan());

        }

        DatabaseHelper.getInstance(context).getSketchDao().createOrUpdate( sketch );

        SketchShape shape = sketch.getShape();
        shape.setSketch( sketch );
        DatabaseHelper.getInstance(context).getSketchShapeDao().createOrUpdate( shape );

        // Removes the rows held in the shape's point and line collections before createOrUpdate
        // writes the current point and line lists.
        DatabaseHelper.getInstance(context).getSketchPointDao().delete( shape.getPointCollection() );

        DatabaseHelper.getInstance(context).getSketchLineDao().delete( shape.getLineCollection() );

        SketchPoint point = null;
        List<SketchPoint> points = shape.getPoints();
        for( int i = 0; i < points.size(); i++ ) {
            point = points.get( i );
            point.setShape( shape );
            DatabaseHelper.getInstance(context).getSketchPointDao().createOrUpdate( point );
        }

        SketchLine line = null;
        List<SketchLine> lines = shape.getLines();
        for( int i = 0; i < lines.size(); i++ ) {
            line = lines.get( i );
            line.setShape( shape );
            DatabaseHelper.getInstance(context).getSketchLineDao().createOrUpdate( line );
        }

        // Spots are only written with createOrUpdate. Unlike points and lines, no existing spot
        // rows are removed first.
        SketchSpot note = null;
        List<SketchSpot> notes = sketch.getSpots();
        for( int i = 0; i < notes.size(); i++ ) {
            note = notes.get( i );
            note.setSketch( sketch );
            DatabaseHelper.getInstance(context).getSketchNoteDao().createOrUpdate( note );
        }

        // Runs last, once the sketch row is stored, because each diagonal row carries the sketch's
        // id.
        saveDiagonals(sketch);

    }

    // Saves every sketch inside one transaction. A SQLException from any save makes
    // callInTransaction roll back the whole batch, and the error is then printed rather than
    // thrown. saveDiagonals swallows its own errors, so those do not trigger a rollback.
    public void saveAll(final List<Sketch> sketches) {
        try {
            final ConnectionSource sqlSource = DatabaseHelper.getInstance(context).getConnectionSource();
            TransactionManager.callInTransaction(sqlSource, new SketchSaveTask(this, sketches));
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    // Replaces this sketch's diagonal rows with a new row per diagonal. Nothing is removed or
    // written unless the shape has diagonals and is measured.
    public void saveDiagonals( Sketch sketch ) {

        SketchDiagonal diagonal = null;
        SketchLine line = null;

        if( sketch.getShape().getDiagonals() != null ) {
            if( sketch.getShape().isMeasured() ) {
                deleteDiagonals(sketch);
                for( int i = 0; i < sketch.getShape().getDiagonals().size(); i++ ) {
                    line = sketch.getShape().getDiagonals().get( i );
                    // Each insert has its own try, so a failure skips only that row. For example,
                    // with three diagonals where the second insert fails, the first and third rows
                    // are kept.
                    diagonal = new SketchDiagonal();
                    // -1 marks a diagonal without a real measurement
                    if( line.isMeasured() && !line.isVirtualMeasured() ) {
                        diagonal.setMeasurement(line.getMeasurement());
                    } else {
                        diagonal.setMeasurement(-1);
                    }
                    diagonal.setSketchId(sketch.getId());
                    try {
                        Dao dao = DatabaseHelper.getInstance(context).getDao(SketchDiagonal.class);
                        dao.create(diagonal);
                    } catch( SQLException ex ) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

}
