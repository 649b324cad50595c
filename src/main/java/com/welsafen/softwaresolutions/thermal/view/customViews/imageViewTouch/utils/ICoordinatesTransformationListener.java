/*
 * Declares callbacks for a coordinate change, a scale about a center point, and a pan by a delta.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.utils;

public interface ICoordinatesTransformationListener {

    void onChanged();

    void scale(float scale, float deltaScale, float centerX, float centerY);

    void pan(float deltaX, float deltaY);

}
