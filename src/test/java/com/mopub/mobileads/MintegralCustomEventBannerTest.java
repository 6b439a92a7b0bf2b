/*
 * Calls MintegralCustomEventBanner.loadBanner with a listener that records each callback in order.
 * Without fill, or with a non-Activity context, the adapter must report NO_FILL or
 * ADAPTER_CONFIGURATION_ERROR and add nothing to the screen. With fill, it must report loaded,
 * then impression, then a click. Fill is switched through MBBannerView.setFill and reset after
 * every test.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daltelio.twominers.R;
import com.daltelio.twominers.activities.PoolStatsActivity;
import com.mbridge.msdk.out.MBBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MintegralCustomEventBannerTest {
    /**
     * Callbacks in arrival order; a failure is recorded by the name of its MoPubErrorCode.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * The last view handed to onBannerLoaded.
     */
    private View banner;
    private final CustomEventBannerListener listener = new CustomEventBannerListener() {
        @Override
        public void onBannerLoaded(View bannerView) {
            banner = bannerView;
            reports.add("loaded");
        }

        @Override
        public void onBannerFailed(MoPubErrorCode errorCode) {
            reports.add(errorCode.name());
        }

        @Override
        public void onBannerClicked() {
            reports.add("clicked");
        }

        @Override
        public void onBannerImpression() {
            reports.add("impression");
        }
    };

    private void load(Context context) {
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("placementID", "138791");
        serverExtras.put("unitID", "146879");
        // Local extras are empty; only the two server extras are passed.
        new MintegralCustomEventBanner().loadBanner(context, listener, new HashMap<>(), serverExtras);
    }

    /**
     * setFill is static, so it is reset after each test; otherwise a filled state would carry over
     * into the next test.
     */
    @After
    public void noFill() {
        MBBannerView.setFill(false);
    }

    @Test
    public void failsWithoutFillOrActivity() {
        Activity activity = Robolectric.buildActivity(PoolStatsActivity.class).setup().get();
        ViewGroup adBanner = activity.findViewById(R.id.AdBannerView);
        // The child count before loading shows whether a failed load added any view.
        int children = adBanner.getChildCount();
        load(activity);
        assertEquals(children, adBanner.getChildCount());
        // An application context, which is not an Activity, gives ADAPTER_CONFIGURATION_ERROR.
        load(RuntimeEnvironment.getApplication());
        assertEquals(List.of("NO_FILL", "ADAPTER_CONFIGURATION_ERROR"), reports);
    }

    @Test
    public void reportsAFilledBannerItsImpressionAndClicks() {
        MBBannerView.setFill(true);
        load(Robolectric.buildActivity(PoolStatsActivity.class).setup().get());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The loaded banner must be visible but not yet attached to any parent.
        assertNull(banner.getParent());
        banner.performClick();
        assertEquals(List.of("loaded", "impression", "clicked"), reports);
    }
}
