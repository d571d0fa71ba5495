// Stand-in for the MPAndroidChart chart library, which no registry here serves: only the members
// that QuizResultActivity uses, written from those calls.
package com.github.mikephil.charting.components;

/**
 * Whether the chart draws its legend: a colour box with each slice's label.
 */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
