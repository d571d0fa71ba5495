// Stand-in for the MPAndroidChart chart library, which no registry here serves: only the members
// that QuizResultActivity uses, written from those calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
