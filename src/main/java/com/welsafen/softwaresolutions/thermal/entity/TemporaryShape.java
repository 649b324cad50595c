/*
 * Holds a line that is still being drawn: a fixed start point, an optional intermediate point, and
 * an end point that begins on top of the start point. createNewPoints must run first.
 * createOneLine or createTwoLines then link the points with SketchLine objects registered in each
 * point's connected lines, and getLastSegment reuses a single SketchLine to describe the segment
 * that ends at the end point. disable drops the points but keeps the lines and the active flag.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import java.io.Serializable;

public class TemporaryShape implements Serializable {

    private SketchPoint mStartPoint;
    private TemporarySketchPoint mIntermediatePoint;
    private SketchPoint mEndPoint;

    private SketchLine mEndLine;
    private SketchLine mIntermediateLine;

    private SketchLine mLastSegment;
    private boolean active = false;

    public TemporaryShape() {
        // Created once and reused by every getLastSegment call.
        mLastSegment = new SketchLine();
    }


    public void createNewPoints(SketchPoint startPoint) {
        this.mStartPoint = startPoint;

        // The intermediate point starts disabled at (0,0), and the end point starts on the start
        // point, so the first segment has zero length.
        mIntermediatePoint = new TemporarySketchPoint();
        mEndPoint = new TemporarySketchPoint(this.mStartPoint.getX(), this.mStartPoint.getY());
    }

    /**
     * Links start and end directly and ignores the intermediate point.
     */
    public void createOneLine() {

        mEndLine = new SketchLine(mStartPoint, mEndPoint);

        mStartPoint.getConnectedLines().add(mEndLine);
        mEndPoint.getConnectedLines().add(mEndLine);
    }

    /**
     * Start to intermediate, then intermediate to end. The intermediate point is registered on
     * both lines, and each outer point only on its own line.
     */
    public void createTwoLines() {

        mIntermediateLine = new SketchLine(mStartPoint, mIntermediatePoint);
        mEndLine = new SketchLine(mIntermediatePoint, mEndPoint);

        mStartPoint.getConnectedLines().add(mIntermediateLine);

        mIntermediatePoint.getConnectedLines().add(mIntermediateLine);
        mIntermediatePoint.getConnectedLines().add(mEndLine);

        mEndPoint.getConnectedLines().add(mEndLine);
    }

    public void disable() {
        // Disables the intermediate point before dropping the reference, so any other holder of it
        // sees it as not enabled.
        if (mIntermediatePoint != null) {
            mIntermediatePoint.disable();
        }

        this.mStartPoint = null;
        this.mIntermediatePoint = null;
        this.mEndPoint = null;
    }

    public SketchLine getEndLine() {
        return mEndLine;
    }

    public SketchPoint getEndPoint() {
        return mEndPoint;
    }

    public SketchLine getIntermediateLine() {
        return mIntermediateLine;
    }

    public TemporarySketchPoint getIntermediatePoint() {
        return mIntermediatePoint;
    }

    /**
     * Returns null before createNewPoints or after disable. The start is the intermediate point
     * only once updateTo has enabled it. The same SketchLine object comes back each time, so a
     * held result changes on the next call.
     */
    public SketchLine getLastSegment() {

        if (this.mStartPoint == null || this.mEndPoint == null) {
            return null;
        }
        if (mIntermediatePoint != null && mIntermediatePoint.isEnabled()) {
            mLastSegment.setStartPoint(mIntermediatePoint);
        } else {
            mLastSegment.setStartPoint(mStartPoint);
        }

        mLastSegment.setEndPoint(mEndPoint);

        return mLastSegment;
    }

    public SketchPoint getStartPoint() {
        return mStartPoint;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEndPoint(SketchPoint endPoint) {
        this.mEndPoint = endPoint;
    }

    public void setIntermediatePoint(TemporarySketchPoint intermediatePoint) {
        this.mIntermediatePoint = intermediatePoint;
    }
}
