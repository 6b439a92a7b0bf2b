// Stand-in for the Mintegral SDK (an ad service no registry here serves): only what the adapter calls.
// With no ad network here, load() answers no fill unless a test's own call to setFill(true) makes it fill;
// a filled banner logs its impression and reports its clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private static boolean fill;
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
    }

    public static void setFill(boolean fill) {
        MBBannerView.fill = fill;
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds();
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls back at once on the calling thread; Mintegral answers only after a network load.
     */
    public void load() {
        loaded = fill;
        if (!loaded) {
            listener.onLoadFailed(ids, "no fill");
            return;
        }
        listener.onLoadSuccessed(ids);
        listener.onLogImpression(ids);
    }

    @Override
    public boolean performClick() {
        if (loaded)
            listener.onClick(ids);
        return super.performClick();
    }
}
