// Stand-in for the MPAndroidChart chart library, which no registry here serves: only the members
// that QuizResultActivity uses, written from those calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The slices' labels, by x index, with the data set that holds their values.
 */
public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
