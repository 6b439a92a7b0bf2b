// Stand-in for MPAndroidChart 3.0 (served only by JitPack): only what the app calls; its charts keep what they are given and draw nothing.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    /**
     * Ignored; MPAndroidChart uses this width in x units.
     */
    public void setBarWidth(float width) {
    }
}
