// Stand-in for the MPAndroidChart chart library, which no registry here serves: only the members
// that QuizResultActivity uses, written from those calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices' values with their colours and the formatter of the text drawn on them.
 */
public class PieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<>();
    private PercentFormatter valueFormatter;

    public PieDataSet(List<Entry> yVals, String label) {
        // The label argument is ignored here, unlike MPAndroidChart, whose data set keeps it and
        // returns it from getLabel.
        this.yVals = yVals;
    }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /**
     * Colours repeat when there are more entries than colours.
     */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }
}
