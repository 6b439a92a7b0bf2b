// Stand-in for MPAndroidChart 3.0 (served only by JitPack): only what the app calls; its charts keep what they are given and draw nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Null until set here; MPAndroidChart supplies a default formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setGranularity(float granularity) {
    }

    public void setAxisMinimum(float minimum) {
    }

    public void resetAxisMinimum() {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
