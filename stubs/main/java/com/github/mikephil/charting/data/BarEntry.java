// Stand-in for MPAndroidChart 3.0 (served only by JitPack): only what the app calls; its charts keep what they are given and draw nothing.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float[] yVals) {
        super(x, sum(yVals));
    }

    private static float sum(float[] values) {
        float sum = 0;
        for (float value : values)
            sum += value;
        return sum;
    }
}
