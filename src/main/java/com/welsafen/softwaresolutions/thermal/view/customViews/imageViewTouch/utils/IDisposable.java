/*
 * Declares a single dispose method that takes and returns nothing.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.utils;

public interface IDisposable {

    void dispose();

}
