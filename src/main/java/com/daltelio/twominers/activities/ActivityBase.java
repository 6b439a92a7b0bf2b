/*
 * Base activity with a helper that adds and loads a MoPub banner.
 */
package com.daltelio.twominers.activities;

import android.app.Activity;
import android.view.ViewGroup;

import com.daltelio.twominers.R;
import com.mopub.mobileads.MoPubView;

public class ActivityBase extends Activity
{
    /**
     * Call only after setContentView with a layout containing AdBannerView, otherwise findViewById
     * returns null.
     */
    protected void showAds()
    {
        MoPubView moPubView = new MoPubView(this);
        moPubView.setAdUnitId(getString(R.string.mopub_banner_ad_unit_id));
        ((ViewGroup) findViewById(R.id.AdBannerView)).addView(moPubView);
        moPubView.loadAd();
    }
}
