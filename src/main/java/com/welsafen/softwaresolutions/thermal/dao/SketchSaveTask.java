/*
 * Callable that SketchDAL.saveAll hands to TransactionManager. It calls SketchDAL.save on each
 * list element in order and returns null. The first SQLException ends the loop and propagates to
 * the transaction.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class SketchSaveTask implements Callable<Object> {

    final SketchDAL dal;
    final List       sketches;

    SketchSaveTask(SketchDAL dal, List sketches) {
        this.dal = dal;
        this.sketches = sketches;
    }

    @Override
    public Object call() throws SQLException {
        for(Iterator iterator = sketches.iterator(); iterator.hasNext();) {
            // The list is raw, so an element that is not a Sketch throws ClassCastException here.
            Sketch sketch = (Sketch) iterator.next();
            dal.save(sketch);

        }
        return null;

    }
}
