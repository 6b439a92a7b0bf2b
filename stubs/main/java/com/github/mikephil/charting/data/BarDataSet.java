// Stand-in for MPAndroidChart 3.0 (served only by JitPack): only what the app calls; its charts keep what they are given and draw nothing.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Colours, stack labels and icons are ignored here; MPAndroidChart keeps them for drawing.
 */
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
