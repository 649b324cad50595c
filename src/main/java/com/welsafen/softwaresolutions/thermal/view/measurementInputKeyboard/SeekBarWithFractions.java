/*
 * Draws a SeekBar by hand as a one-inch ruler with 17 ticks in sixteenths, each labelled with its
 * fraction. The label equal to the current progress is enlarged and red, and the thumb bitmap is
 * drawn at that tick. setThumb keeps the drawable so that onDraw can cast it to BitmapDrawable and
 * draw its bitmap.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welsafen.softwaresolutions.thermal.R;

public class SeekBarWithFractions extends SeekBar
{
    private Drawable thumbDrawable;
    /**
     * Seventeen labels, indexed by tick number and by progress value.
     */
    private String[] fractionLabels = { "0" , "1/16" , "1/8" , "3/16" , "1/4" , "5/16" , "3/8" , "7/16" , "1/2" , "9/16" , "5/8" , "11/16" , "3/4" , "13/16" , "7/8",
                                        "15/16" , "1" };
    Paint paint = new Paint( );
    private Typeface typeface;
    private int unitTextHeight;
    private int textHeight;
    private int lineHeightDiff;
    private int doubleUnitHeight;


    public SeekBarWithFractions( Context context , AttributeSet attrs )
    {
        super( context , attrs );
        paint.setAntiAlias( true );
        typeface = Typeface.createFromAsset( context.getApplicationContext( ).getAssets( ) , "fonts/Roboto-Bold.ttf" );
        unitTextHeight = (int) getResources().getDimension( R.dimen.text_height_unit);
        // Twice the unit text height, by a one-bit left shift.
        doubleUnitHeight = unitTextHeight << 1;
        textHeight = (int) getResources().getDimension( R.dimen.text_height);
        lineHeightDiff = (int) getResources().getDimension( R.dimen.line_height_diff);
    }

    public Drawable getSeekBarThumb()
    {
        return thumbDrawable;
    }

    @Override
    protected synchronized void onDraw( Canvas canvas )
    {
        float progress = getProgress();
        paint.setColor( Color.LTGRAY );
        paint.setStrokeWidth( 2f );
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        float startingX = leftPadding;
        // Centers a block two unit heights plus one text height tall; Y is the ruler line. For
        // example, height 200, doubleUnitHeight 40 and textHeight 20 give startingY (200-60)/2 =
        // 70 and Y = 60 + 35 = 95.
        int startingY = (getHeight() - (doubleUnitHeight + textHeight)) / 2;
        float Y = (doubleUnitHeight + textHeight) + (startingY / 2);

        float stop = getWidth() - rightPadding;
        float total = stop - startingX;
        // Splits the width inside the padding into 16 steps; with width 340 and padding 10 on each
        // side, interval is 20 and tick i sits at 10 + 20i.
        float interval = total / 16f;

        canvas.drawLine( startingX , Y , stop , Y , paint );

        for ( int i = 0 ; i <= 16 ; i++ )
        {
            float pointX = i * interval + leftPadding;
            int lineSize = lineHeightDiff;

            // Ticks at 0, 1/2 and 1 inch are doubled, even sixteenths are 1.5 times as long, and
            // odd ones keep the base length.
            if ( i ==  0 || i == 8 || i == 16)
            {
                lineSize = lineSize << 1;
            }
            else if ( i % 2 == 0 )
            {
                lineSize = ( int ) ( lineSize * 1.5f);
            }

            canvas.drawLine( pointX , Y , pointX , Y - lineSize, paint );
            // The 17 saves here pair with the 17 restores in the label loop below.
            canvas.save();
        }

        paint.setTextSize( textHeight );
        paint.setTypeface( typeface );
        paint.setTextAlign( Paint.Align.CENTER );

        for ( int i = 0 ; i <= 16 ; i++ )
        {
            // The progress is compared exactly with each tick index.
            if ( progress == i )
            {
                paint.setTextSize( textHeight * 1.2f );
                paint.setColor( Color.RED );
            }
            else
            {
                paint.setColor( Color.GRAY );
            }

            int lineSize = unitTextHeight;

            // Labels are raised by the same pattern as the ticks, with 1.7 times the height for
            // even sixteenths.
            if ( i ==  0 || i == 8 || i == 16 )
            {
                lineSize = lineSize << 1;
            }
            else if ( i % 2 == 0 )
            {
                lineSize = (int) (lineSize * 1.7f);
            }

            float pointX = i * interval + leftPadding;
            canvas.restore();
            canvas.drawText( fractionLabels[i] , pointX , Y - lineSize , paint );
            // Restores the normal size after a possibly enlarged label.
            paint.setTextSize( textHeight );
        }

        Bitmap thumb = (( BitmapDrawable ) getSeekBarThumb( )).getBitmap( );
        // Centers the thumb bitmap on the tick for the current progress and on the line Y.
        canvas.drawBitmap( thumb , ((getProgress() * interval) - thumb.getWidth()/2) + leftPadding , Y - thumb.getHeight()/2 , paint );
    }

    @Override
    public void setThumb( Drawable thumb )
    {
        super.setThumb( thumb );
        this.thumbDrawable = thumb;
    }
}
