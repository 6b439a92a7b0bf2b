// Stand-in for MPAndroidChart 3.0 (served only by JitPack): only what the app calls; its charts keep what they are given and draw nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Ignored; MPAndroidChart draws this text.
     */
    public void setText(String text) {
    }
}
