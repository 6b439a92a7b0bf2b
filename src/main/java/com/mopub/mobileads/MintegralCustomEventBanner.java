/*
 * Loads a banner ad for the mediation layer by placing an MBBannerView in the current activity's
 * layout and passing its callbacks on to the CustomEventBannerListener. loadBanner finds a host
 * ViewGroup and creates the banner view on first use. It then initialises the view with the
 * placement and unit IDs from serverExtras, attaches it invisibly and starts the load. On success
 * the view is detached from the host and handed to the listener. On a load failure or any setup
 * exception it is detached and a failure code is reported. The bannerView and viewGroup fields
 * carry over between loadBanner calls on the same instance.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daltelio.twominers.R;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

public class MintegralCustomEventBanner extends CustomEventBanner {
    /**
     * Keys looked up in serverExtras; if a key is absent, the matching ID passed to init is null.
     */
    private static final String PLACEMENT_ID_KEY = "placementID";
    private static final String UNIT_ID_KEY = "unitID";
    private MBBannerView bannerView;
    /**
     * Temporary parent for the banner while it loads; it is reassigned on every loadBanner call.
     */
    ViewGroup viewGroup;


    @Override
    protected void loadBanner(
            Context context,
            final CustomEventBannerListener customEventBannerListener,
            Map<String, Object> localExtras,
            final Map<String, String> serverExtras) {
        // An Activity is needed to look up views and to build the banner, so any other context
        // fails at once with a configuration error.
        if (!(context instanceof Activity)) {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }


        try {
            Activity activity = (Activity) context;
            String placementId = serverExtras.get(PLACEMENT_ID_KEY);
            String unitsId = serverExtras.get(UNIT_ID_KEY);

            try {
                // Prefer the app's own AdBannerView container; any exception is swallowed so the
                // content-view fallback below still runs.
                viewGroup = activity.findViewById(R.id.AdBannerView);
            }catch (Exception ex)
            {
            }
            // Fall back to the first child of the activity's content view
            if(viewGroup==null)viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);


            // Created once per adapter instance and reused by later loads, while init and a fresh
            // listener are applied on every call.
            if(bannerView==null) {
                bannerView = new MBBannerView(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                bannerView.setLayoutParams(layoutParams);
            }


            bannerView.init(new BannerSize(4,320, 50), placementId, unitsId);
            bannerView.setBannerAdListener(new BannerAdListener() {
                public void onLoadFailed(MBridgeIds ids,String message) {

                    try {
                        // Errors here, such as a null host, are only printed, so the failure is
                        // still reported below.
                        viewGroup.removeView(bannerView);
                    }catch (Exception e)
                    {e.printStackTrace();}

                    try{
                        customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                        }catch (Exception e)
                        { e.printStackTrace();}
                }

                public void onLoadSuccessed(MBridgeIds ids) {

                    try {
                        // Detached from the temporary host and made visible before being passed to
                        // the listener.
                        viewGroup.removeView(bannerView);
                        bannerView.setVisibility(View.VISIBLE);
                        if( customEventBannerListener!= null)customEventBannerListener.onBannerLoaded(bannerView);
                    }catch (Exception e)
                    {e.printStackTrace();}

                }

                // Close, full-screen and leave-app events are not forwarded to the listener.
                public void closeFullScreen(MBridgeIds ids) {

                }

                public void onCloseBanner(MBridgeIds ids) {

                }

                @Override
                public void showFullScreen(MBridgeIds mBridgeIds) {

                }

                public void onClick(MBridgeIds ids) {
                    try{
                        customEventBannerListener.onBannerClicked();
                            }catch (Exception ex){ex.printStackTrace();}

                }
                @Override
                public void onLeaveApp(MBridgeIds mBridgeIds) {

                }
                public void onLogImpression(MBridgeIds ids) {
                    try{
                        customEventBannerListener.onBannerImpression();
                    }catch (Exception ex){ex.printStackTrace();}


                }
            });

            // The view sits in the host while hidden and loading; both load callbacks remove it
            // again.
            viewGroup.addView(bannerView);
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.load();

        }catch (Exception e)
        { try{viewGroup.removeView(bannerView);
          }catch (Exception ee){ee.printStackTrace();}
                e.printStackTrace();
                // Any setup failure, including a null host reaching addView, detaches the view and
                // is reported as a configuration error.
                customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

    }


    /**
     * Nothing is released here; the banner view and host reference stay held by this instance.
     */
    @Override
    protected void onInvalidate() {
    }


}
