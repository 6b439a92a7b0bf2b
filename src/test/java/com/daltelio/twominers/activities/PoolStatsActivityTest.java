/*
 * Runs PoolStatsActivity under Robolectric against a local MockWebServer and checks what the
 * screen shows. It covers the formatted pool figures and the ad banner after a good load. It
 * covers the toast chosen for an empty answer, a malformed answer or an unreachable server. It
 * also checks that nothing is requested while the saved miner is inactive.
 */
package com.daltelio.twominers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelio.twominers.AppLauncher;
import com.daltelio.twominers.PoolApiStandIn;
import com.daltelio.twominers.R;
import com.daltelio.twominers.models.Miner;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PoolStatsActivityTest
{
    /**
     * The miner is saved before the activity is built, so the activity that setup() starts can
     * find it. idleUntilLoaded then lets loading settle, so the views hold their final text when
     * the assertions run.
     */
    private PoolStatsActivity open(String endpoint, boolean active) throws InterruptedException
    {
        AppLauncher.saveMiner(Miner.CoinType.ETH, endpoint, active);
        PoolStatsActivity activity = Robolectric.buildActivity(PoolStatsActivity.class).setup().get();
        AppLauncher.idleUntilLoaded(activity);
        return activity;
    }

    private static String text(PoolStatsActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePoolFiguresAndABanner() throws Exception
    {
        try (MockWebServer pool = PoolApiStandIn.start())
        {
            PoolStatsActivity activity = open(pool.url("/").toString(), true);
            assertEquals("ETH Mining Pool", text(activity, R.id.title_pooltitle));
            assertEquals("123.457 TH/s", text(activity, R.id.textView_hashrate));
            assertEquals("12,345", text(activity, R.id.textView_miners));
            assertEquals("45,678", text(activity, R.id.textView_workers));
            assertEquals("12.35 P", text(activity, R.id.textView_difficulty));
            assertEquals("1.5", text(activity, R.id.textView_blockhour));
            assertEquals("17234567", text(activity, R.id.textView_lastblock));
            // The progress bar must be gone once the data has been shown.
            assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
            // After loading, the banner container's first child must be a MoPubView.
            assertTrue(((ViewGroup) activity.findViewById(R.id.AdBannerView)).getChildAt(0) instanceof MoPubView);
        }
    }

    @Test
    public void saysWhenThereIsNoDataBadDataOrNoServer() throws Exception
    {
        try (MockWebServer pool = new MockWebServer())
        {
            // Two responses are queued for each open call, and MockWebServer serves them in order.
            // Here both carry "NO DATA".
            pool.enqueue(new MockResponse().setBody("{\"data\":\"NO DATA\"}"));
            pool.enqueue(new MockResponse().setBody("{\"data\":\"NO DATA\"}"));
            open(pool.url("/").toString(), true);
            assertEquals("Sorry, no found data!", ShadowToast.getTextOfLatestToast());

            // A plain-text body followed by JSON without the expected fields must give the
            // data-error toast, not the no-data one.
            pool.enqueue(new MockResponse().setBody("Service Unavailable"));
            pool.enqueue(new MockResponse().setBody("{\"data\":{\"difficulty\":1}}"));
            open(pool.url("/").toString(), true);
            assertEquals("Sorry, some data error!", ShadowToast.getTextOfLatestToast());

            // The address is taken before shutdown, so the activity targets a port where nothing
            // answers any more.
            String endpoint = pool.url("/").toString();
            pool.shutdown();
            open(endpoint, true);
            assertEquals("Couldn't get data from server!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutAnActiveMinerAsksForNothing() throws Exception
    {
        try (MockWebServer pool = PoolApiStandIn.start())
        {
            PoolStatsActivity activity = open(pool.url("/").toString(), false);
            // With the miner inactive, the title stays empty and the server records no request at
            // all.
            assertEquals("", text(activity, R.id.title_pooltitle));
            assertEquals(0, pool.getRequestCount());
        }
    }
}
