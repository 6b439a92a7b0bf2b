// Stand-in for the MoPub SDK (an ad service no registry here serves): only what the app calls.
package com.mopub.mobileads;

import android.view.View;

public interface CustomEventBannerListener {
    void onBannerLoaded(View bannerView);

    void onBannerFailed(MoPubErrorCode errorCode);

    void onBannerClicked();

    void onBannerImpression();
}
