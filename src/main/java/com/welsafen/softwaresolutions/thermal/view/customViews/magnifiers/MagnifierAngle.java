/*
 * Draws a round dial that shows the angle between two sketch lines meeting at a shared point,
 * split into two colored sectors whose sweeps add to 360 degrees, with degree labels on a card to
 * the right. setStatus starts a grow or shrink animation that onDraw advances one step per frame
 * until the state settles at ENABLED or DISABLED. magnify supplies the lines and stopMagnify hides
 * the labels. onSizeChanged must run before drawing, since it sets the radius, center, arc scale
 * and animation step that every draw method reads. The arc rectangles and paints are shared fields
 * reused on every frame.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;

public class MagnifierAngle extends View {

    /**
     * The two ANIMATING states are transient and are replaced by ENABLED or DISABLED once
     * animationProgress reaches radius or drops below zero.
     */
    enum AnimationState {DISABLED, ENABLED, ANIMATING_ENABLING, ANIMATING_DISABLING};
    AnimationState state;
    Paint whiteFillPaint, basePaint, cardPaint, primaryTextPaint, secondaryTextPaint, centerPaint, hubPaint, primaryLinePaint, secondaryLinePaint, primarySectorPaint, primaryArcStrokePaint, secondarySectorPaint, secondaryArcStrokePaint, dialPaint;
    /**
     * The pivot is the point both lines share, and the two end points are their far ends. All
     * three are null until magnify finds a shared point and again after setStatus, and onDraw then
     * falls back to the idle picture.
     */
    SketchPoint pivotPoint, firstEndPoint, secondEndPoint;
    /**
     * These are reused rectangles, so each frame only resets bounds instead of allocating; the arc
     * rectangles are rewritten by every drawAngles and drawMagnifiedSectors call.
     */
    RectF firstArcRect, secondArcRect, spareRectA, spareRectB, backgroundRect;
    /**
     * This is fixed at 160, so densityDpi / 16 is 10 under integer division and each animation
     * step is a tenth of the radius.
     */
    int densityDpi = 160;
    /**
     * animationProgress is the current radius of the white magnified disc during animations. -1
     * marks that no animation has run yet, so the first enabling starts at 0 and the first
     * disabling at radius.
     */
    float centerX, centerY, firstAngle, secondAngle, radius, margin, degreeScale, firstArcRadius, secondArcRadius, animationProgress = -1, animationStep, shadowRadius, shadowOffset;
    View.OnTouchListener touchListener;
    /**
     * drawing gates the label card and text; labelEnabled also gates the text and is cleared while
     * disabling animates; highlighted only enlarges the dial shadow.
     */
    boolean drawing, labelEnabled, highlighted;

    public MagnifierAngle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener has to exist before initPaints, because initPaints registers it with
        // setOnTouchListener; the same order holds in every constructor.
        touchListener = new MagnifierTouchListener(this);
        initPaints();
    }

    public MagnifierAngle(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchListener = new MagnifierTouchListener(this);
        initPaints();
    }

    public MagnifierAngle(Context context) {
        super(context);
        touchListener = new MagnifierTouchListener(this);
        initPaints();
    }

    // Full-circle angle in degrees of the vector v1->v2 measured against the reference vector v3->v4
    private float angleBetween(float v1x, float v1y, float v2x, float v2y, float v3x, float v3y, float v4x, float v4y) {
        // If the two points of a vector coincide, its length is 0, the ratio becomes 0/0 and the
        // returned angle is NaN.
        double dotProduct = (double) (v2x - v1x) * (v4x - v3x) + (double) (v2y - v1y) * (v4y - v3y);
        double modV1 = Math.sqrt((double) (v2x - v1x) * (v2x - v1x) + (double) (v2y - v1y) * (v2y - v1y));
        double modV2 = Math.sqrt((double) (v4x - v3x) * (v4x - v3x) + (double) (v4y - v3y) * (v4y - v3y));
        // The quadrant comes from the signs of the first vector in screen coordinates (y grows
        // downward). Vectors with y > 0 keep the acos value; all others, including ones on the x
        // axis, get 360 minus it. Against (1,0): (1,1) gives 45, (1,-1) gives 315.
        int quadrant = 0;
        if (v2x - v1x >= 0 && v2y - v1y > 0) {
            quadrant = 1;
        } else if (v2x - v1x < 0 && v2y - v1y > 0) {
            quadrant = 2;
        } else if (v2x - v1x < 0 && v2y - v1y < 0) {
            quadrant = 3;
        } else if (v2x - v1x > 0 && v2y - v1y < 0) {
            quadrant = 4;
        }
        if (quadrant == 1 || quadrant == 2) {
            return (float) Math.toDegrees(Math.acos(dotProduct / (modV1 * modV2)));
        } else {
            return 360 - (float) Math.toDegrees(Math.acos(dotProduct / (modV1 * modV2)));
        }
    }

    /**
     * Builds every paint from resources, sets the initial state and installs the touch listener.
     * It runs from the constructors, before onSizeChanged has given the size-dependent fields
     * their values.
     */
    private void initPaints() {
        // margin is taken out of the view height when onSizeChanged derives the radius, and it is
        // added again to place the label text.
        margin = getResources().getDimension(R.dimen.magnifier_margin);
        whiteFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteFillPaint.setColor(getResources().getColor(android.R.color.white));
        whiteFillPaint.setStyle(Paint.Style.FILL);
        cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cardPaint.setColor(getResources().getColor(android.R.color.white));
        cardPaint.setStyle(Paint.Style.FILL);
        // The card shadow uses half the dp2 blur and half the dp085 offset that drawBackground
        // gives the enabled dial.
        cardPaint.setShadowLayer(getResources().getDimension(R.dimen.dp2) / 2, 0, getResources().getDimension(R.dimen.dp085) / 2,  getResources().getColor(R.color.magnifier_shadow));
        dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dialPaint.setColor(getResources().getColor(android.R.color.white));
        dialPaint.setStyle(Paint.Style.FILL);
        // The view is drawn through a software layer so that the shadow layers set on these paints
        // are rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, dialPaint);
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setColor(getResources().getColor(R.color.material_gray200));
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setShadowLayer(radius, centerX/2, 3.0f, getResources().getColor(R.color.magnifier_shadow));
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(getResources().getColor(R.color.permanent));
        centerPaint.setStyle(Paint.Style.FILL);
        hubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hubPaint.setColor(getResources().getColor(R.color.material_gray500));
        hubPaint.setStyle(Paint.Style.FILL);
        primaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryLinePaint.setColor(getResources().getColor(R.color.permanent));
        primaryLinePaint.setStyle(Paint.Style.STROKE);
        primaryLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        secondaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryLinePaint.setColor(getResources().getColor(R.color.material_gray500));
        secondaryLinePaint.setStyle(Paint.Style.STROKE);
        secondaryLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        firstArcRect = new RectF();
        spareRectA = new RectF();
        secondArcRect = new RectF();
        spareRectB = new RectF();
        primarySectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primarySectorPaint.setColor(getResources().getColor(R.color.magnifier_primary_colour));
        primarySectorPaint.setStyle(Paint.Style.FILL);
        primaryArcStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryArcStrokePaint.setColor(getResources().getColor(R.color.material_gray400));
        primaryArcStrokePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        primaryArcStrokePaint.setStyle(Paint.Style.STROKE);
        secondarySectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondarySectorPaint.setColor(getResources().getColor(R.color.magnifier_secondary_colour));
        secondarySectorPaint.setStyle(Paint.Style.FILL);
        secondaryArcStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryArcStrokePaint.setColor(getResources().getColor(R.color.material_gray400));
        secondaryArcStrokePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        secondaryArcStrokePaint.setStyle(Paint.Style.STROKE);
        primaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryTextPaint.setColor(getResources().getColor(R.color.magnifier_primary_colour));
        primaryTextPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        primaryTextPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        primaryTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryTextPaint.setColor(getResources().getColor(R.color.magnifier_secondary_colour));
        secondaryTextPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        secondaryTextPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        secondaryTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // It starts DISABLED, so the first draw shows the gray idle dial with no animation.
        state = AnimationState.DISABLED;
        setOnTouchListener(touchListener);
        backgroundRect = new RectF();
    }

    /**
     * Draws the white dial disc with a shadow chosen by state: none while DISABLED or shrinking,
     * and a dp2 blur with a dp085 drop while ENABLED or growing. When highlighted is set, it uses
     * a dp2 drop whatever the state.
     */
    private void drawBackground(Canvas canvas) {
        switch (state) {
            case ENABLED:
            case ANIMATING_ENABLING:
                shadowRadius = getResources().getDimension(R.dimen.dp2);
                shadowOffset   = getResources().getDimension(R.dimen.dp085);
                break;
            case DISABLED:
            case ANIMATING_DISABLING:
                shadowRadius = 0;
                shadowOffset   = 0;
                break;
        }
        if (highlighted) {
            shadowRadius = getResources().getDimension(R.dimen.dp2);
            shadowOffset   = getResources().getDimension(R.dimen.dp2);
        } else if (state.equals(AnimationState.ANIMATING_ENABLING)) {
            shadowRadius = getResources().getDimension(R.dimen.dp2);
            shadowOffset   = getResources().getDimension(R.dimen.dp085);
        }
        // The shadow is reapplied on every frame because its values depend on state and
        // highlighted at draw time.
        dialPaint.setShadowLayer(shadowRadius, 0, shadowOffset,  getResources().getColor(R.color.magnifier_shadow));
        canvas.drawCircle(centerX, centerY, radius, dialPaint);
    }

    /**
     * Draws the gray base dial: two wedge outlines from angle1 clockwise to angle2 and back round,
     * then two spokes and a hub; callers pass angle1 below angle2. Each wedge radius is 3/8 of
     * radius plus its sweep times degreeScale, so the larger angle reaches further out. With
     * radius 100 and the idle angles 90 and 315, the sweeps of 225 and 135 give radii of 53.125
     * and 46.875.
     */
    private void drawAngles(Canvas canvas, float angle1, float angle2) {
        canvas.drawCircle(centerX, centerY, radius, basePaint);
        firstArcRadius = radius * 3 / 8 + (angle2 - angle1) * degreeScale;
        secondArcRadius = radius * 3 / 8 + (360 - (angle2 - angle1)) * degreeScale;
        firstArcRect.set(centerX - firstArcRadius, centerY - firstArcRadius, centerX + firstArcRadius, centerY + firstArcRadius);
        secondArcRect.set(centerX - secondArcRadius, centerY - secondArcRadius, centerX + secondArcRadius, centerY + secondArcRadius);
        // drawArc measures from the positive x axis, clockwise on screen, so starting at angle1
        // with sweep angle2 - angle1 ends exactly at angle2.
        canvas.drawArc(firstArcRect, angle1, angle2 - angle1, true, primaryArcStrokePaint);
        canvas.drawArc(secondArcRect, angle2, 360 - (angle2 - angle1), true, secondaryArcStrokePaint);
        canvas.drawLine(centerX, centerY, (float) (radius * Math.cos(Math.toRadians(angle1)) + centerX), (float) (radius * Math.sin(Math.toRadians(angle1)) + centerY), secondaryLinePaint);
        canvas.drawLine(centerX, centerY, (float) (radius * Math.cos(Math.toRadians(angle2)) + centerX), (float) (radius * Math.sin(Math.toRadians(angle2)) + centerY), secondaryLinePaint);
        canvas.drawCircle(centerX, centerY, getResources().getDimension(R.dimen.connection_are_colored_size), hubPaint);
    }

    /**
     * Draws the colored magnified view over a white disc of zoomRadius. A primary wedge sweeps
     * clockwise from angle1 to angle2 and a secondary wedge covers the rest of the circle, then
     * the hub and two spokes are added. During animations the caller grows or shrinks zoomRadius,
     * so the picture opens or closes.
     */
    private void drawMagnifiedSectors(Canvas canvas, float zoomRadius, float angle1, float angle2) {
        canvas.drawCircle(centerX, centerY, zoomRadius, whiteFillPaint);
        // When angle1 > angle2, the clockwise sweep from angle1 wraps past 360. For example,
        // angle1 360 and angle2 90 give a primary sweep of 360 - 270 = 90 and a secondary sweep of
        // 270, labelled 90° and 270°.
        if (angle1 > angle2) {
            firstArcRadius = radius * 3 / 8 + (360 - (angle1 - angle2)) * degreeScale;
            secondArcRadius = radius * 3 / 8 + (angle1 - angle2) * degreeScale;
            // Math.min keeps each wedge inside the white disc while zoomRadius is still smaller
            // than the wedge's own radius.
            firstArcRect.set(centerX - Math.min(firstArcRadius, zoomRadius), centerY - Math.min(firstArcRadius, zoomRadius), centerX + Math.min(firstArcRadius, zoomRadius), centerY + Math.min(firstArcRadius, zoomRadius));
            secondArcRect.set(centerX - Math.min(secondArcRadius, zoomRadius), centerY - Math.min(secondArcRadius, zoomRadius), centerX + Math.min(secondArcRadius, zoomRadius), centerY + Math.min(secondArcRadius, zoomRadius));
            canvas.drawArc(firstArcRect, angle1, 360 - (angle1 - angle2), true, primarySectorPaint);
            canvas.drawArc(secondArcRect, angle2, angle1 - angle2, true, secondarySectorPaint);
            if (labelEnabled && drawing) {
                // The label x is radius * 2 + margin, which equals the view height after
                // onSizeChanged, so the text starts just right of the dial's square. The primary
                // baseline sits half a text size above the vertical middle and the secondary one
                // half a text size below.
                canvas.drawText(String.valueOf(Math.round((360 - (angle1 - angle2)))) + "°", radius * 2 + margin, getHeight() / 2 - secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), primaryTextPaint);
                canvas.drawText(String.valueOf(Math.round((angle1 - angle2))) + "°", radius * 2 + margin, getHeight() / 2 + secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), secondaryTextPaint);
            }
        } else {
            // Here angle1 <= angle2, so the primary sweep is the plain difference; equal angles
            // give a primary sweep of 0 and a secondary sweep of 360.
            firstArcRadius = radius * 3 / 8 + (angle2 - angle1) * degreeScale;
            secondArcRadius = radius * 3 / 8 + (360 - (angle2 - angle1)) * degreeScale;
            firstArcRect.set(centerX - Math.min(firstArcRadius, zoomRadius), centerY - Math.min(firstArcRadius, zoomRadius), centerX + Math.min(firstArcRadius, zoomRadius), centerY + Math.min(firstArcRadius, zoomRadius));
            secondArcRect.set(centerX - Math.min(secondArcRadius, zoomRadius), centerY - Math.min(secondArcRadius, zoomRadius), centerX + Math.min(secondArcRadius, zoomRadius), centerY + Math.min(secondArcRadius, zoomRadius));
            canvas.drawArc(firstArcRect, angle1, angle2 - angle1, true, primarySectorPaint);
            canvas.drawArc(secondArcRect, angle2, 360 - (angle2 - angle1), true, secondarySectorPaint);
            if (labelEnabled && drawing) {
                canvas.drawText(String.valueOf(Math.round((angle2 - angle1))) + "°", radius * 2 + margin, getHeight() / 2 - secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), primaryTextPaint);
                canvas.drawText(String.valueOf(Math.round((360 - (angle2 - angle1)))) + "°", radius * 2 + margin, getHeight() / 2 + secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), secondaryTextPaint);
            }
        }
        // The hub and spokes are drawn last so they sit on top of both wedges, and the spokes end
        // at zoomRadius, on the disc's edge.
        canvas.drawCircle(centerX, centerY, getResources().getDimension(R.dimen.connection_are_colored_size), centerPaint);
        canvas.drawLine(centerX, centerY, (float) (zoomRadius * Math.cos(Math.toRadians(angle1)) + centerX), (float) (zoomRadius * Math.sin(Math.toRadians(angle1)) + centerY), primaryLinePaint);
        canvas.drawLine(centerX, centerY, (float) (zoomRadius * Math.cos(Math.toRadians(angle2)) + centerX), (float) (zoomRadius * Math.sin(Math.toRadians(angle2)) + centerY), primaryLinePaint);
    }

    /**
     * Shrinks the magnified disc by one animationStep per frame, always with the idle angles 90
     * and 315. Progress continues from its current value, since setStatus(false) does not reset
     * it, so after a finished enabling it starts at radius. With radius 100 and step 10, it draws
     * a zero-radius disc on the tenth frame and switches to DISABLED on the eleventh, when it
     * would go below 0.
     */
    private void animateDisabling(Canvas canvas) {
        labelEnabled = false;
        if (animationProgress == -1)
            animationProgress = radius;
        animationProgress -= animationStep;
        if (animationProgress < 0) {
            state = AnimationState.DISABLED;
            animationProgress = 0;
        }
        drawAngles(canvas, 90, 315);
        drawMagnifiedSectors(canvas, animationProgress, 90, 315);
        // This invalidate also runs after the state flips, which yields one more onDraw that
        // paints the settled picture.
        invalidate();
    }

    /**
     * Grows the disc from 0 by animationStep per frame. With radius 100 and step 10, it reaches
     * 100 on the tenth frame, clamps there and becomes ENABLED, and the frame requested by
     * invalidate then draws that state.
     */
    private void animateEnabling(Canvas canvas) {
        if (animationProgress == -1)
            animationProgress = 0;
        animationProgress += animationStep;
        if (animationProgress >= radius) {
            state = AnimationState.ENABLED;
            animationProgress = radius;
        }
        drawAngles(canvas, 90, 315);
        drawMagnifiedSectors(canvas, animationProgress, 90, 315);
        invalidate();
    }

    /**
     * This is true only once the enabling animation has finished; both animating states report
     * false.
     */
    public boolean isActive() {
        return state.equals(AnimationState.ENABLED);
    }

    public boolean isDrawing() {
        return drawing;
    }

    /**
     * Stores the two lines' shared point as the pivot and their other ends as the angle arms, then
     * turns on the label card and text. Points are compared with ==, so both lines must hold the
     * same point object. If no end is shared, the previous points stay, and null points make
     * onDraw show the idle angles. Both lines must be non-null.
     */
    public void magnify(SketchLine line1, SketchLine line2) {
        drawing = true;
        labelEnabled = true;
        // The cases are tried in order, so when the lines share both ends the first matching case
        // wins.
        if (line1.getStartPoint() == line2.getStartPoint()) {
            pivotPoint = line1.getStartPoint();
            firstEndPoint = line1.getEndPoint();
            secondEndPoint = line2.getEndPoint();
        } else if (line1.getStartPoint() == line2.getEndPoint()) {
            pivotPoint = line1.getStartPoint();
            firstEndPoint = line1.getEndPoint();
            secondEndPoint = line2.getStartPoint();
        } else if (line1.getEndPoint() == line2.getStartPoint()) {
            pivotPoint = line1.getEndPoint();
            firstEndPoint = line1.getStartPoint();
            secondEndPoint = line2.getEndPoint();
        } else if (line1.getEndPoint() == line2.getEndPoint()) {
            pivotPoint = line1.getEndPoint();
            firstEndPoint = line1.getStartPoint();
            secondEndPoint = line2.getStartPoint();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case DISABLED:
                drawBackground(canvas);
                drawAngles(canvas, 90, 315);
                break;
            case ENABLED:
                // Without a magnified pair, ENABLED shows the full-size disc with the idle angles
                // 90 and 315.
                if (pivotPoint == null || firstEndPoint == null || secondEndPoint == null) {
                    drawBackground(canvas);
                    drawMagnifiedSectors(canvas, radius, 90, 315);
                    break;
                }
                // The card spans from x = radius to the right edge minus a stroke width.
                // Vertically, it runs from one text size plus two strokes above the middle to one
                // text size below, which encloses both labels.
                backgroundRect.set(radius, getHeight() / 2 - secondaryTextPaint.getTextSize() - 2*getResources().getDimension(R.dimen.magnifier_line_stroke_2), getWidth() - getResources().getDimension(R.dimen.magnifier_line_stroke_1), getHeight() / 2 + primaryTextPaint.getTextSize());
                if (drawing)
                    canvas.drawRoundRect(backgroundRect, 10, 10, cardPaint);
                // Both arms are measured clockwise from the positive x axis around the pivot, the
                // convention drawArc uses. The second arm is passed as angle1, so the primary
                // sector runs clockwise from the second end to the first. For pivot (0,0), first
                // end (0,10) gives 90 and second end (10,0) gives 360, so the primary label reads
                // 90°.
                secondAngle = angleBetween(pivotPoint.getX(), pivotPoint.getY(), secondEndPoint.getX(), secondEndPoint.getY(), 0, 0, 1, 0);
                firstAngle = angleBetween(pivotPoint.getX(), pivotPoint.getY(), firstEndPoint.getX(), firstEndPoint.getY(), 0, 0, 1, 0);
                drawBackground(canvas);
                drawMagnifiedSectors(canvas, radius, secondAngle, firstAngle);
                break;
            case ANIMATING_ENABLING:
                drawBackground(canvas);
                animateEnabling(canvas);
                break;
            case ANIMATING_DISABLING:
                drawBackground(canvas);
                animateDisabling(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = (h - margin) / 2;
        centerX = h / 2;
        centerY = h / 2;
        degreeScale = radius / 4 / 360F;
        animationStep = radius / (densityDpi / 16);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches inside the dial circle go to the default View handling; touches outside are
        // consumed by returning true without it.
        if (Math.pow((event.getX() - centerX), 2) + Math.pow((event.getY() - centerY), 2) < Math.pow(radius, 2))
            return super.onTouchEvent(event);
        else
            return true;
    }

    /**
     * Starts the grow animation for true or the shrink animation for false, and forgets the
     * magnified points, so the idle angles show until magnify is called again. Only enabling
     * resets animationProgress, so the disc grows from 0 even if it was already enabled, while
     * disabling shrinks from wherever the progress stands.
     */
    public void setStatus(boolean status) {
        if (!status)
            state = AnimationState.ANIMATING_DISABLING;
        else {
            state = AnimationState.ANIMATING_ENABLING;
            animationProgress = -1;
        }
        pivotPoint = null;
        firstEndPoint = null;
        secondEndPoint = null;
        invalidate();
    }

    /**
     * Hides the label card and text on the next draw but keeps the points, so the ENABLED dial
     * still shows the last measured sectors.
     */
    public void stopMagnify() {
        drawing = false;
        invalidate();
    }
}
