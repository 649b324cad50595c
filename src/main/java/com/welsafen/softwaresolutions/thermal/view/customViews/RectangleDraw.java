/*
 * Draws an axis-aligned rectangle over an image area, shades everything outside it, and lets the
 * user reshape it by dragging its four corner handles or its four edges. setCurrentImageArea must
 * run before any touch or draw, because it places the corner points inside the image area and
 * builds the edge lines that both onTouchEvent and onDraw use. onTouchEvent moves the corner
 * points or edge-line endpoints and requests a redraw. onDraw then reads corners 0 and 2 as the
 * bounds, reports them to the listener, and paints the shade, handles, border and, while dragging,
 * a thirds grid. During a corner drag, drawMagnifier also shows an enlarged crop of currentBitmap,
 * temporarily moving the corners into magnifier space with virtualZoom and virtualPan and then
 * moving them back.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Corner indices are 0 top-left, 1 bottom-left, 2 bottom-right and 3 top-right. Edge lines are 0
 * left (0 to 1), 1 bottom (1 to 2), 2 right (2 to 3) and 3 top (3 to 0).
 */
public class RectangleDraw extends View {

    private Paint gridPaint;
    private Paint fillPaint;
    private Bitmap currentBitmap;
    /**
     * dragging is true while a corner handle moves, which shows the grid and the magnifier;
     * lineDragging is true while an edge moves, which shows the grid only.
     */
    private boolean dragging;
    private boolean lineDragging;

    Paint magnifierBorderPaint;

    private Context context;

    List<SketchLine> lines;
    SketchLine selectedLine = null;


    List<SketchPoint> cornerPoints;
    /**
     * Holds a point only while drawMagnifier is running; virtualPan and virtualZoom move just the
     * first entry, alongside the corners.
     */
    List<SketchPoint> virtualPoints = new ArrayList<>();
    List<CornerHandle> cornerHandles;

    /**
     * activeHandle is the last corner moved, and onDraw centres the magnifier on it; an
     * activeHandleIndex of -1 means no corner was grabbed in the current gesture.
     */
    private CornerHandle activeHandle;
    private int activeHandleIndex = 0;


    private Paint defaultPaint;

    /**
     * Becomes true on the first corner drag; until then each non-null setCurrentImageArea call
     * places the corners again.
     */
    private boolean pointsInitialized;


    /**
     * Bounds copied from corners 0 and 2 at the start of every draw.
     */
    float leftX, topY, rightX, bottomY;

    RectF imageArea;
    private RectangleCoordinatesListener coordinatesListener;

    /**
     * One of NONE, LINE_DRAG or the two DRAG_CORNERS modes, chosen on ACTION_DOWN and read on
     * ACTION_MOVE.
     */
    int touchMode = NONE;
    private Paint selectedLinePaint;
    int strokeColor;
    int outsideActiveColor;
    int initialPadding;

    /**
     * Reused by isTouchingLine on every hit test instead of being allocated per touch.
     */
    Region lineRegion = new Region();
    Path linePath = new Path();
    Region pathRegion = new Region();

    /**
     * DRAG_CORNERS_0_2 is used for corners 0 and 2, DRAG_CORNERS_1_3 for corners 1 and 3. They
     * differ only in which diagonal pair is copied to rebuild the other two corners.
     */
    private static final int DRAG_CORNERS_0_2 = 1;
    private static final int DRAG_CORNERS_1_3 = 2;
    private static final int NONE = -1;
    private static final int LINE_DRAG = 10;

    /**
     * Created lazily from the first canvas drawn, so its size stays fixed after that.
     */
    private Rect magnifierBounds;


    public RectangleDraw(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public RectangleDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public RectangleDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    public RectangleDraw(Context context, AttributeSet attrs, int defStyle, int defResStyle) {
        super(context, attrs, defStyle, defResStyle);
        this.context = context;
        initialize();
    }


    /**
     * The four handles wrap the same SketchPoint objects held in cornerPoints, so moving a handle
     * also moves the point that onDraw reads.
     */
    private void initialize() {
        fillPaint = new Paint();
        defaultPaint = new Paint();

        magnifierBorderPaint = new Paint();
        magnifierBorderPaint.setColor(Color.GRAY);
        magnifierBorderPaint.setStyle(Paint.Style.STROKE);
        magnifierBorderPaint.setStrokeWidth(10);

        selectedLinePaint = new Paint();
        selectedLinePaint.setColor(Color.BLUE);
        selectedLinePaint.setStrokeWidth(8);
        selectedLinePaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        setFocusable(true);

        cornerPoints = new ArrayList<>();
        cornerPoints.add(new SketchPoint());
        cornerPoints.add(new SketchPoint());
        cornerPoints.add(new SketchPoint());
        cornerPoints.add(new SketchPoint());

        lines = new ArrayList<>();

        cornerHandles = new ArrayList<>();
        // Each handle gets its own list index, which onTouchEvent uses to pick the drag mode and
        // the opposite corner.
        cornerHandles.add(new CornerHandle(this.getContext(), R.drawable.drag_corner_top_left, cornerPoints.get(0), 0));
        cornerHandles.add(new CornerHandle(this.getContext(), R.drawable.drag_corner_bottom_left, cornerPoints.get(1), 1));
        cornerHandles.add(new CornerHandle(this.getContext(), R.drawable.drag_corner_bottom_right, cornerPoints.get(2), 2));
        cornerHandles.add(new CornerHandle(this.getContext(), R.drawable.drag_corner_top_right, cornerPoints.get(3), 3));

        outsideActiveColor = getResources().getColor(R.color.outside_of_rectangle_color_active);
        strokeColor = getResources().getColor(R.color.rectangle_stroke_color);
        initialPadding = (int) getResources().getDimension(R.dimen.virtual_pan_measurement_plan_initial_padding);
    }


    /**
     * Builds a quadrilateral band, half a line_width wide on each side of the line, and clips it
     * to imageArea. The touch hits the line if it falls inside that band, so touches outside the
     * image never hit.
     */
    private boolean isTouchingLine(SketchLine line, float x, float y) {
        float screenTranslationX = getContext().getResources().getDimension(R.dimen.line_width) / 2;
        float screenTranslationY = getContext().getResources().getDimension(R.dimen.line_width) / 2;
        lineRegion.set((int) imageArea.left, (int) imageArea.top, (int) imageArea.right, (int) imageArea.bottom);
        // A direction magnitude above 1 widens the band only along x; any other value widens it
        // only along y.
        if (Math.abs(line.getVectorDirection()) > 1) {
            screenTranslationY = 0;
        } else {
            screenTranslationX = 0;
        }
        linePath.reset();
        linePath.moveTo(line.getStartPoint().getX() - screenTranslationX, line.getStartPoint().getY() - screenTranslationY);
        linePath.lineTo(line.getStartPoint().getX() + screenTranslationX, line.getStartPoint().getY() + screenTranslationY);
        linePath.lineTo(line.getEndPoint().getX() + screenTranslationX, line.getEndPoint().getY() + screenTranslationY);
        linePath.lineTo(line.getEndPoint().getX() - screenTranslationX, line.getEndPoint().getY() - screenTranslationY);
        linePath.close();
        pathRegion.setPath(linePath, lineRegion);
        // The touch coordinates are truncated to whole pixels before the region test.
        return pathRegion.contains((int) x, (int) y) ? true : false;
    }

    /**
     * Returns the first line, in list order, whose band contains the point. Returns null if none
     * does, or if setCurrentImageArea has not yet built any lines.
     */
    public SketchLine checkIfLocationIsLine(float x, float y) {
        for (SketchLine line : lines) {
            if(isTouchingLine(line,x,y)){
                return  line;
            }
        }
        return null;
    }

    /**
     * Keeps x strictly inside the area by one pixel. With left 100 and right 900, x 90 becomes
     * 101, x 100 becomes 101, and x 950 becomes 899.
     */
    public float checkImageBoundariesOnXAxis(float x, RectF imageArea) {
        if (x <= imageArea.left) {
            x = imageArea.left + 1;
        } else if (x >= imageArea.right) {
            x = imageArea.right - 1;
        }
        return x;
    }

    /**
     * Same clamp on y, using the top and bottom edges.
     */
    public float checkImageBoundariesOnYAxis(float y, RectF imageArea) {
        if (y <= imageArea.top) {
            y = imageArea.top + 1;
        } else if (y >= imageArea.bottom) {
            y = imageArea.bottom - 1;
        }

        return y;
    }


    /**
     * Needs currentBitmap and imageArea to be set. It draws a square, one third of the canvas
     * width, with a grey border, holding a scaled crop of the bitmap centred on the touch. The
     * rectangle's border and handles are drawn on top at matching scale.
     */
    public void drawMagnifier(Canvas canvas, float activeX, float activeY, int yOffset) {
        if (magnifierBounds == null)
            magnifierBounds = new Rect(0, 0, canvas.getWidth() / 3, canvas.getWidth() / 3);


        // With imageArea and canvas both 1080 wide, this gives 2, so each bitmap pixel covers 2
        // magnifier pixels.
        float zoomFactor = 2f * imageArea.width() / canvas.getWidth();


        canvas.save();
        int magnifierPadding = (int) context.getResources().getDimension(R.dimen.overlay_magnifier_padding);
        // The bounds are grown by the padding only to test whether the finger is under the
        // magnifier, then inset back to their original size.
        magnifierBounds.inset(-magnifierPadding, -magnifierPadding);
        // If the touch is under the magnifier's usual top-left spot, it moves right by two thirds
        // of the canvas width.
        int xOffset = magnifierBounds.contains((int) activeX, (int) activeY - yOffset) ? canvas.getWidth() * 2 / 3 : 0;

        magnifierBounds.inset(magnifierPadding, magnifierPadding);
        canvas.translate(xOffset, yOffset);


        // Number of bitmap pixels that fill the magnifier after scaling; a 360-pixel box at zoom 2
        // needs 180.
        int magnWidth = (int) Math.ceil(magnifierBounds.width() / zoomFactor);
        int magnHeight = (int) Math.ceil(magnifierBounds.height() / zoomFactor);

        Matrix m = new Matrix();
        m.postScale(zoomFactor, zoomFactor);


        // Converts view coordinates to bitmap pixels. With area left 100, area width 800 and
        // bitmap width 1600, an activeX of 300 maps to 400.
        float touchPointX = (activeX - imageArea.left) * currentBitmap.getWidth() / imageArea.width();
        float touchPointY = (activeY - imageArea.top) * currentBitmap.getHeight() / imageArea.height();

        int pasteRectX = (int) touchPointX - magnWidth / 2;
        int pasteRectY = (int) touchPointY - magnHeight / 2;

        int overflowX = 0;
        // When the crop would start before the bitmap's left edge, it is shortened and the missing
        // part is kept as overflow. With pasteRectX -40 and magnWidth 180, the crop becomes 140
        // wide at 0, with overflowX 40.
        if (pasteRectX < 0) {
            magnWidth += pasteRectX;
            overflowX = 0 - pasteRectX;
            pasteRectX = 0;
        }

        int overflowY = 0;
        if (pasteRectY < 0) {
            magnHeight += pasteRectY;
            overflowY = 0 - pasteRectY;
            pasteRectY = 0;
        }

        int overflowRight = 0;
        // When the crop would run past the right edge, the excess becomes overflowRight and the
        // width is cut to fit; the bottom is handled the same way below.
        if (pasteRectX + magnWidth > currentBitmap.getWidth()) {
            int croppedWidth = currentBitmap.getWidth() - pasteRectX;
            overflowRight = magnWidth - croppedWidth;
            magnWidth = croppedWidth;
        }

        int overflowBottom = 0;
        if (pasteRectY + magnHeight > currentBitmap.getHeight()) {
            int croppedHeight = currentBitmap.getHeight() - pasteRectY;
            overflowBottom = magnHeight - croppedHeight;
            magnHeight = croppedHeight;
        }

        // Overflow in bitmap pixels is scaled to magnifier pixels, both to offset the pasted crop
        // and to shrink the overlay clip.
        int pasteOverflowX = (int) (overflowX * zoomFactor);
        int pasteOverflowY = (int) (overflowY * zoomFactor);
        int pasteOverflowBottom = (int) (overflowBottom * zoomFactor);
        int pasteOverflowRight = (int) (overflowRight * zoomFactor);


        canvas.clipRect(magnifierBounds);
        // Tracks the image area's top-left corner through the same transform as the corners, so
        // its moved position gives the offset needed for the pan.
        SketchPoint virtualPoint = new SketchPoint(imageArea.left, imageArea.top);
        virtualPoints.add(virtualPoint);
        float realToDisplayRatio = currentBitmap.getHeight() / imageArea.height();
        float imageCenterX = imageArea.centerX();
        float imageCenterY = imageArea.centerY();
        // Scale from view pixels to magnifier pixels: one view pixel equals realToDisplayRatio
        // bitmap pixels, and each bitmap pixel is enlarged by zoomFactor. The ratio is taken from
        // heights only.
        float compositeZoom = zoomFactor * realToDisplayRatio;
        virtualZoom(imageCenterX, imageCenterY, compositeZoom);
        float virtualPointOffsetX = -virtualPoint.getX();
        float virtualPointOffsetY = -virtualPoint.getY();
        float virtualInLeft = pasteRectX * zoomFactor;
        float virtualInOverflowX = pasteOverflowX;
        float virtualInTop = pasteRectY * zoomFactor;
        float virtualInOverflowY = pasteOverflowY;
        // Pans so that the crop's top-left bitmap pixel lands at the magnifier origin, shifted by
        // any left or top overflow. The corners then line up with the pasted bitmap.
        virtualPan(virtualPointOffsetX - virtualInLeft + virtualInOverflowX, virtualPointOffsetY - virtualInTop + virtualInOverflowY);

        // Removed before the inverse transform, which therefore moves only the corners.
        virtualPoints.remove(virtualPoint);
        canvas.drawColor(Color.argb(255, 235, 235, 235));

        // Crops and scales in one call through the matrix; the area left over from the overflow
        // keeps the light grey fill drawn just before.
        Bitmap magnifierBitmap = Bitmap.createBitmap(currentBitmap, pasteRectX, pasteRectY, magnWidth, magnHeight, m, true);
        canvas.drawBitmap(magnifierBitmap, pasteOverflowX, pasteOverflowY, null);

        canvas.drawRect(0, 0, magnifierBounds.right, magnifierBounds.bottom, magnifierBorderPaint);
        // Shrinks the clip by the overflow so overlay lines stay within the pasted image; the next
        // block restores the bounds.
        magnifierBounds.left += pasteOverflowX;
        magnifierBounds.top += pasteOverflowY;
        magnifierBounds.bottom -= pasteOverflowBottom;
        magnifierBounds.right -= pasteOverflowRight;

        drawOverlayOnMagnifier(canvas);

        magnifierBounds.left -= pasteOverflowX;
        magnifierBounds.top -= pasteOverflowY;
        magnifierBounds.bottom += pasteOverflowBottom;
        magnifierBounds.right += pasteOverflowRight;

        // Undoes the pan first and then the zoom, the reverse of the order applied, because the
        // zoom pivots on the image centre and would not cancel correctly otherwise.
        virtualPan(-virtualPointOffsetX + virtualInLeft - virtualInOverflowX, -virtualPointOffsetY + virtualInTop - virtualInOverflowY);
        virtualZoom(imageArea.centerX(), imageArea.centerY(), 1 / compositeZoom);

        magnifierBitmap.recycle();

        canvas.restore();
    }

    /**
     * Expects the corners to be in magnifier coordinates already. It draws the four border lines
     * across the clip in outsideActiveColor, then the handle bitmaps.
     */
    public void drawOverlayOnMagnifier(Canvas canvas) {
        fillPaint.setAntiAlias(true);
        canvas.save();
        canvas.clipRect(magnifierBounds);
        leftX = cornerPoints.get(0).getX();
        topY = cornerPoints.get(0).getY();
        rightX = cornerPoints.get(2).getX();
        bottomY = cornerPoints.get(2).getY();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(outsideActiveColor);
        canvas.drawLine(0, topY, canvas.getWidth(), topY, fillPaint);
        canvas.drawLine(0, bottomY, canvas.getWidth(), bottomY, fillPaint);
        canvas.drawLine(leftX, 0, leftX, canvas.getHeight(), fillPaint);
        canvas.drawLine(rightX, 0, rightX, canvas.getHeight(), fillPaint);
        // Each handle bitmap is anchored so that it lies inside the rectangle at its corner:
        // top-left at corner 0, bottom-left at 1, bottom-right at 2 and top-right at 3.
        int size = this.cornerHandles.size();
        for (int i = 0; i < size; i++) {
            CornerHandle handle = this.cornerHandles.get(i);
            int xOffset = handle.getBitmapWidth();
            int yOffset = handle.getBitmapHeight();
            if (i == 2) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX() - xOffset, handle.getY() - yOffset, null);
            } else if (i == 1) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX(), handle.getY() - yOffset, null);
            } else if (i == 0) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX(), handle.getY(), null);
            } else if (i == 3) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX() - xOffset, handle.getY(), null);
            }
        }

        canvas.restore();
    }


    /**
     * Only corners 0 and 2 are read, which relies on onTouchEvent keeping corners 1 and 3 aligned
     * with them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        leftX = cornerPoints.get(0).getX();
        topY = cornerPoints.get(0).getY();
        rightX = cornerPoints.get(2).getX();
        bottomY = cornerPoints.get(2).getY();
        // Called on every frame with view coordinates, before drawMagnifier moves the corners.
        if (this.coordinatesListener != null) {
            this.coordinatesListener.onCoordinatesChanged(this.leftX, this.topY, this.rightX, this.bottomY);
        }
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(outsideActiveColor);
        // The four strips fill the area outside the rectangle without overlap: the full-height
        // left strip, the bottom strip, the right strip above the bottom, and the top strip
        // between the sides.
        canvas.drawRect(0, 0, leftX, canvas.getHeight(), fillPaint);
        canvas.drawRect(leftX, bottomY, canvas.getWidth(), canvas.getHeight(), fillPaint);
        canvas.drawRect(rightX, 0, canvas.getWidth(), bottomY, fillPaint);
        canvas.drawRect(leftX, 0, rightX, topY, fillPaint);
        int size = this.cornerHandles.size();
        for (int i = 0; i < size; i++) {
            CornerHandle handle = this.cornerHandles.get(i);
            int xOffset = handle.getBitmapWidth();
            int yOffset = handle.getBitmapHeight();
            if (i == 2) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX() - xOffset, handle.getY() - yOffset, null);
            } else if (i == 1) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX(), handle.getY() - yOffset, null);
            } else if (i == 0) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX(), handle.getY(), null);
            } else if (i == 3) {
                canvas.drawBitmap(handle.getBitmap(), handle.getX() - xOffset, handle.getY(), null);
            }
        }

        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(strokeColor);
        // Border lines run across the whole canvas, not just between the corners.
        canvas.drawLine(0, topY, canvas.getWidth(), topY, fillPaint);
        canvas.drawLine(0, bottomY, canvas.getWidth(), bottomY, fillPaint);
        canvas.drawLine(leftX, 0, leftX, canvas.getHeight(), fillPaint);
        canvas.drawLine(rightX, 0, rightX, canvas.getHeight(), fillPaint);
        float horizontalPosition = leftX;
        float verticalPosition = topY;
        // Draws two lines each way at thirds; with left 0 and right 300, the vertical lines fall
        // at 100 and 200.
        if (this.dragging || this.lineDragging) {
            for (int i = 0; i < 2; i++) {
                horizontalPosition += (rightX - leftX) / 3;
                verticalPosition += (bottomY - topY) / 3;
                canvas.drawLine(horizontalPosition, bottomY, horizontalPosition, topY, gridPaint);
                canvas.drawLine(leftX, verticalPosition, rightX, verticalPosition, gridPaint);
            }
        }
        // The magnifier shows only for corner drags; activeHandle is set on every corner
        // ACTION_MOVE that also sets dragging.
        if (this.dragging) {
            drawMagnifier(canvas, this.activeHandle.getX(), this.activeHandle.getY(), 0);
        }
    }

    /**
     * Always returns true, so the view keeps getting the events of a gesture. It redraws only
     * after ACTION_UP or after an ACTION_MOVE that moved a corner or an edge.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        SketchLine line = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with no corner and no mode; a line hit is checked first,
                // and a corner hit found below overrides it.
                this.activeHandleIndex = -1;
                touchMode = NONE;
                line = checkIfLocationIsLine(eventX, eventY);
                if(line != null){
                    selectedLine = line;
                    touchMode = LINE_DRAG;
                }else {
                    selectedLine = null;
                }

                // Checks handles from index 3 down to 0. The hit circle is centred one bitmap
                // width and height beyond the handle point, with a radius of two widths. With
                // width 40 and point (100,100), the centre is (140,140) and the radius is 80.
                int i = this.cornerHandles.size() - 1;
                while (i >= 0) {
                    CornerHandle handle = this.cornerHandles.get(i);
                    float hitCenterX = handle.getX() + handle.getBitmapWidth();
                    float hitCenterY = handle.getY() + handle.getBitmapHeight();
                    this.fillPaint.setColor(Color.CYAN);
                    if (Math.sqrt(((hitCenterX - eventX) * (hitCenterX - eventX)) + ((hitCenterY - eventY) * (hitCenterY - eventY))) < handle.getBitmapWidth() * 2) {
                        this.activeHandleIndex = handle.getIndex();
                        if (activeHandleIndex == 1 || activeHandleIndex == 3) {
                            touchMode = DRAG_CORNERS_1_3;
                        } else {
                            touchMode = DRAG_CORNERS_0_2;
                        }
                        return true;
                    } else {
                        i--;
                    }
                }
                // Returns true even when nothing was hit, so that later MOVE events still arrive.
                return true;
            case MotionEvent.ACTION_UP:
                // Clearing both flags and then falling through to invalidate removes the grid and
                // the magnifier.
                this.dragging = false;
                this.lineDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are clamped to one pixel inside the image area; before any area is set,
                // raw coordinates are used.
                if (this.imageArea != null) {
                    eventX = checkImageBoundariesOnXAxis(eventX, this.imageArea);
                    eventY = checkImageBoundariesOnYAxis(eventY, this.imageArea);
                }

                if (activeHandleIndex > -1) {
                    this.dragging = true;
                    float x = eventX;
                    float y = eventY;

                    // Each corner stays at least two bitmap widths away from its diagonal opposite
                    // on both axes; the width is used for y too. With corner 0 at x 100 and width
                    // 40, corner 2 cannot go left of x 180.
                    if (this.activeHandleIndex == 2 && x < this.cornerHandles.get(0).getX() + (this.cornerHandles.get(0).getBitmapWidth() * 2)) {
                        x = this.cornerHandles.get(0).getX() + (this.cornerHandles.get(0).getBitmapWidth() * 2);
                    }

                    if (this.activeHandleIndex == 2 && y < this.cornerHandles.get(0).getY() + (this.cornerHandles.get(0).getBitmapWidth() * 2)) {
                        y = this.cornerHandles.get(0).getY() + (this.cornerHandles.get(0).getBitmapWidth() * 2);
                    }
                    if (this.activeHandleIndex == 1 && x > this.cornerHandles.get(3).getX() - (this.cornerHandles.get(3).getBitmapWidth() * 2)) {
                        x = this.cornerHandles.get(3).getX() - (this.cornerHandles.get(3).getBitmapWidth() * 2);
                    }
                    if (this.activeHandleIndex == 1 && y < this.cornerHandles.get(3).getY() + (this.cornerHandles.get(3).getBitmapWidth() * 2)) {
                        y = this.cornerHandles.get(3).getY() + (this.cornerHandles.get(3).getBitmapWidth() * 2);
                    }
                    if (this.activeHandleIndex == 0 && x > this.cornerHandles.get(2).getX() - (this.cornerHandles.get(2).getBitmapWidth() * 2)) {
                        x = this.cornerHandles.get(2).getX() - (this.cornerHandles.get(2).getBitmapWidth() * 2);
                    }
                    if (this.activeHandleIndex == 0 && y > this.cornerHandles.get(2).getY() - (this.cornerHandles.get(2).getBitmapWidth() * 2)) {
                        y = this.cornerHandles.get(2).getY() - (this.cornerHandles.get(2).getBitmapWidth() * 2);
                    }
                    if (this.activeHandleIndex == 3 && x < this.cornerHandles.get(1).getX() + (this.cornerHandles.get(1).getBitmapWidth() * 2)) {
                        x = this.cornerHandles.get(1).getX() + (this.cornerHandles.get(1).getBitmapWidth() * 2);
                    }
                    if (this.activeHandleIndex == 3 && y > this.cornerHandles.get(1).getY() - (this.cornerHandles.get(1).getBitmapWidth() * 2)) {
                        y = this.cornerHandles.get(1).getY() - (this.cornerHandles.get(1).getBitmapWidth() * 2);
                    }

                    // The dragged corner is written first, because the two adjacent corners are
                    // rebuilt from it and its opposite.
                    this.cornerHandles.get(this.activeHandleIndex).setX(x);
                    this.cornerHandles.get(this.activeHandleIndex).setY(y);
                    this.activeHandle = this.cornerHandles.get(this.activeHandleIndex);
                    // Stops later setCurrentImageArea calls from placing the corners again.
                    this.pointsInitialized = true;
                    this.fillPaint.setColor(Color.CYAN);
                    // Adjacent corners take one coordinate from each diagonal corner. With 0 at
                    // (50,60) and 2 at (300,400), 1 becomes (50,400) and 3 becomes (300,60).
                    if (touchMode == DRAG_CORNERS_0_2) {
                        this.cornerHandles.get(1).setX(this.cornerHandles.get(0).getX());
                        this.cornerHandles.get(1).setY(this.cornerHandles.get(2).getY());
                        this.cornerHandles.get(3).setX(this.cornerHandles.get(2).getX());
                        this.cornerHandles.get(3).setY(this.cornerHandles.get(0).getY());
                    } else if (touchMode == DRAG_CORNERS_1_3) {
                        this.cornerHandles.get(0).setX(this.cornerHandles.get(1).getX());
                        this.cornerHandles.get(0).setY(this.cornerHandles.get(3).getY());
                        this.cornerHandles.get(2).setX(this.cornerHandles.get(3).getX());
                        this.cornerHandles.get(2).setY(this.cornerHandles.get(1).getY());
                    }

                } else if (touchMode == LINE_DRAG){
                    // Edge drag: the line's position in lines decides whether x or y changes. Only
                    // that line's two endpoints are updated, and their other coordinate is kept.
                    this.dragging = false;
                    this.lineDragging = true;
                    if(this.selectedLine != null) {
                        int indexOfSelectedLine = lines.indexOf(this.selectedLine);
                        if(indexOfSelectedLine == 0) {
                            float x = eventX;
                            // The left edge stays at least two handle widths left of the right
                            // edge; each following branch clamps against the opposite edge in the
                            // same way.
                            if (x > lines.get(2).getStartPoint().getX() - (this.cornerHandles.get(2).getBitmapWidth() * 2)) {
                                x = lines.get(2).getStartPoint().getX() - (this.cornerHandles.get(2).getBitmapWidth() * 2);
                            }
                            this.selectedLine.getStartPoint().updateTo(x, this.selectedLine.getStartPoint().getY());
                            this.selectedLine.getEndPoint().updateTo(x, this.selectedLine.getEndPoint().getY());
                        } else if (indexOfSelectedLine == 1){
                            float y = eventY;
                            if (y < lines.get(3).getStartPoint().getY() + (this.cornerHandles.get(3).getBitmapWidth() * 2)) {
                                y = lines.get(3).getStartPoint().getY() + (this.cornerHandles.get(3).getBitmapWidth() * 2);
                            }
                            this.selectedLine.getStartPoint().updateTo(this.selectedLine.getStartPoint().getX(), y);
                            this.selectedLine.getEndPoint().updateTo(this.selectedLine.getEndPoint().getX(), y);
                        } else if (indexOfSelectedLine == 2){
                            float x = eventX;
                            if (x < lines.get(0).getStartPoint().getX() + (this.cornerHandles.get(0).getBitmapWidth() * 2)) {
                                x = lines.get(0).getStartPoint().getX() + (this.cornerHandles.get(0).getBitmapWidth() * 2);
                            }
                            this.selectedLine.getStartPoint().updateTo(x, this.selectedLine.getStartPoint().getY());
                            this.selectedLine.getEndPoint().updateTo(x, this.selectedLine.getEndPoint().getY());
                        } else if (indexOfSelectedLine == 3){
                            float y = eventY;
                            if (y > lines.get(1).getStartPoint().getY() - (this.cornerHandles.get(1).getBitmapWidth() * 2)) {
                                y = lines.get(1).getStartPoint().getY() - (this.cornerHandles.get(1).getBitmapWidth() * 2);
                            }
                            this.selectedLine.getStartPoint().updateTo(this.selectedLine.getStartPoint().getX(), y);
                            this.selectedLine.getEndPoint().updateTo(this.selectedLine.getEndPoint().getX(), y);
                        }

                    }

                }else {
                    // A move with no grabbed corner and no selected edge changes nothing and skips
                    // the redraw.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.lineDragging = false;
                return true;
            default:
                this.dragging = false;
                this.lineDragging = false;
                return true;
        }
        invalidate();
        return true;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    /**
     * Stores a copy of the rect. A null rect clears the area and lets the next non-null rect place
     * the corners again.
     */
    public void setCurrentImageArea(RectF currentImageArea) {
        if (currentImageArea != null) {
            this.imageArea = new RectF(currentImageArea.left, currentImageArea.top, currentImageArea.right, currentImageArea.bottom);
            // Places the corners inset by initialPadding; for an area from (0,0) to (1000,800)
            // with padding 50, corner 0 is at (50,50) and corner 2 at (950,750).
            if (!pointsInitialized) {
                cornerPoints.get(0).updateTo(imageArea.left + initialPadding, imageArea.top + initialPadding);
                cornerPoints.get(1).updateTo(imageArea.left + initialPadding, imageArea.bottom - initialPadding);
                cornerPoints.get(2).updateTo(imageArea.right - initialPadding, imageArea.bottom - initialPadding);
                cornerPoints.get(3).updateTo(imageArea.right - initialPadding, imageArea.top + initialPadding);
                // Line order must stay left, bottom, right, top, because onTouchEvent chooses its
                // edge behaviour by list index.
                lines.add(new SketchLine(cornerPoints.get(0), cornerPoints.get(1)));
                lines.add(new SketchLine(cornerPoints.get(1), cornerPoints.get(2)));
                lines.add(new SketchLine(cornerPoints.get(2), cornerPoints.get(3)));
                lines.add(new SketchLine(cornerPoints.get(3), cornerPoints.get(0)));
            }
        } else {
            this.imageArea = null;
            this.pointsInitialized = false;
        }
        invalidate();
    }

    public void setRectangleCoordinatesListener(RectangleCoordinatesListener coordinatesListener) {
        this.coordinatesListener = coordinatesListener;
    }


    /**
     * Pairs a handle bitmap, decoded once, with a corner point and its list index.
     */
    private class CornerHandle {
        Bitmap bitmap;
        Context context;
        SketchPoint point;
        int index;

        public CornerHandle(Context context, int resourceId, SketchPoint point, int index) {
            this.index = index;
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            this.context = context;
            this.point = point;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }


        /**
         * Writes through the shared SketchPoint, so the change shows up in cornerPoints.
         */
        public void setX(float x) {
            this.point.updateTo(x, this.point.getY());
        }

        public int getBitmapHeight() {
            return this.bitmap.getHeight();
        }

        public void setY(float y) {
            this.point.updateTo(this.point.getX(), y);
        }

        public int getIndex() {
            return this.index;
        }

        public SketchPoint getPoint() {
            return this.point;
        }

        public int getBitmapWidth() {
            return this.bitmap.getWidth();
        }


        public float getX() {
            return this.point.getX();
        }

        public float getY() {
            return this.point.getY();
        }

    }

    /**
     * Receives view-space bounds on every onDraw call.
     */
    public interface RectangleCoordinatesListener {
        void onCoordinatesChanged(float leftX, float topY, float rightX, float bottomY);
    }


    //MEASUREMENT PLANNING -VIRTUAL PAN FUNCTIONALITY IMPLEMENTATION
    public void virtualPan(float deltaX, float deltaY) {
        // Moves the first virtual point, if any, and all four corners by the same delta.
        if (virtualPoints.size() > 0) {
            virtualPoints.get(0).updateBy(deltaX, deltaY);
        }
        for (CornerHandle cornerHandle : cornerHandles) {
            cornerHandle.getPoint().updateBy(deltaX, deltaY);
        }
    }

    /**
     * Scales each point about the pivot as (p - piv) * zoom + piv; with p 200, pivot 100 and zoom
     * 2, the point moves to 300.
     */
    public void virtualZoom(float pivX, float pivY, float zoom) {
        for (CornerHandle cornerHandle : cornerHandles) {
            cornerHandle.getPoint().updateTo((cornerHandle.getPoint().getX() - pivX) * zoom + pivX, (cornerHandle.getPoint().getY() - pivY) * zoom + pivY);
        }
        if (virtualPoints.size() > 0)
            virtualPoints.get(0).updateTo((virtualPoints.get(0).getX() - pivX) * zoom + pivX, (virtualPoints.get(0).getY() - pivY) * zoom + pivY);
    }

}
