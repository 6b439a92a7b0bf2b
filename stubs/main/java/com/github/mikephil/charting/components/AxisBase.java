// Stand-in for MPAndroidChart 3.0 (served only by JitPack): keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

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
