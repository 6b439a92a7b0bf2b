// Stand-in for MPAndroidChart 3.0 (served only by JitPack): keeps what it is given and draws nothing.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public void setBarWidth(float width) {
    }
}
