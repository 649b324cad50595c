/*
 * Converts a length in feet into whole feet, whole inches and an inch fraction in sixteenths
 * reduced to lowest terms, all computed once in the constructor.
 */
package com.welsafen.softwaresolutions.thermal.entity;

public class FeetMeasureFormat {
    private int mInchDenominator;

    private int mInchesOnly;
    private int mFeet;
    private int mInches;
    private int mInchNumerator;

    public FeetMeasureFormat(float number) {
        mInchDenominator = 16;
        number = Math.round(number * 1000) / 1000f;

        mFeet = (int) number;
        mInches = (int) ((number - mFeet) * 12);
        mInchNumerator =Math.round(((number - mFeet) * 12 - mInches) * 16);

        // Example: 0.999 gives 11 in plus 15.8/16, which rounds to 16/16 here, so inches become
        // 12, and the carry below turns that into 1 ft 0 in.
        if (mInchNumerator==16) {
            mInches++;
            mInchNumerator = 0;
        }

        // The zero check matters because 0 stays even forever; for other values, 6/16 halves to
        // 3/8.
        if (mInchNumerator>0) {
            while (mInchNumerator%2==0) {
                mInchDenominator = mInchDenominator / 2;
                mInchNumerator = mInchNumerator / 2;
            }
        }

        mFeet += mInches / 12;
        mInches = mInches % 12;
        mInchesOnly = mInches;
    }

    public int getFeet() {
        return mFeet;
    }

    public int getInchDenominator() {
        return mInchDenominator;
    }

    public int getInchNominator() {
        return mInchNumerator;
    }

    public int getInches() {
        return mInches;
    }

    public int getInchesOnly() {
        return mInchesOnly;
    }
}
