// Stand-in for the MPAndroidChart chart library, which no registry here serves: only the members
// that QuizResultActivity uses, written from those calls.
package com.github.mikephil.charting.data;

/**
 * One value of a chart, at the position xIndex of the chart's labels.
 */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
