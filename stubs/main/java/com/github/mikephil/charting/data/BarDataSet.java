// Stand-in for MPAndroidChart 3.0 (served only by JitPack): keeps what it is given and draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setStackLabels(String[] labels) {
    }

    public void setColors(int[] colors) {
    }
}
