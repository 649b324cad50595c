/*
 * Splits a length in inches into whole inches and a sixteenths fraction reduced to lowest terms,
 * computed once in the constructor.
 */
package com.welsafen.softwaresolutions.thermal.entity;

public class InchesMeasureFormat {
    private int mInchDenominator;
    private int mInches;
    private int mInchNumerator;

    public InchesMeasureFormat(float number) {
        mInchDenominator = 16;
        number = Math.round(number * 1000) / 1000f;
        mInches = (int) number;

        // Example: 2.25 gives 0.25*16 = 4, which reduces below to 1/4; 2.97 gives 15.52, which
        // rounds to 16 and carries over to 3 in with a 0/16 fraction.
        mInchNumerator = Math.round((number - mInches) * 16);
        if (mInchNumerator==16) {
            mInches++;
            mInchNumerator = 0;
        }

        if (mInchNumerator>0) {
            while (mInchNumerator%2==0) {
                mInchDenominator = mInchDenominator / 2;
                mInchNumerator = mInchNumerator / 2;
            }
        }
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
}
