// Stand-in for the MPAndroidChart chart library, which no registry here serves: only the members
// that QuizResultActivity uses, written from those calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Writes a share as a percentage with one decimal, such as "60.0 %".
 */
public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
