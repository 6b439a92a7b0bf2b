// The app's start here, with Robolectric as its Android host: it saves an active miner whose endpoint is
// PoolApiStandIn, as the app's miner list would, opens the pool stats screen and then the worker details screen
// with the extras that the worker list sends, and prints what each shows. Run: mvn -q test -Dtest=AppLauncher
package com.daltelio.twominers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelio.twominers.activities.PoolStatsActivity;
import com.daltelio.twominers.activities.WorkerDetailsActivity;
import com.daltelio.twominers.models.Miner;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void saveMiner(Miner.CoinType type, String endpoint, boolean active) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MyPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(MyPreferences.ID_MINERS, "[{\"id\":\"0x52bc44d5378309ee2abf1539bf71de1b7d7be3b5\",\"type\":\""
                        + type + "\",\"endpoint\":\"" + endpoint + "\",\"active\":" + active + "}]").commit();
    }

    public static Intent workerIntent(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), WorkerDetailsActivity.class).putExtra("name", name)
                .putExtra("reportedHashrate", 107000000.0).putExtra("currentHashrate", 109000000.0)
                .putExtra("averageHashrate", 102500000.0).putExtra("rating", 1.0).putExtra("lastShare", 0.0);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            // Robolectric's paused main looper runs posted tasks only when idled, unlike a
            // device's, so the screens' callbacks wait for this.
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    public static void idleUntilLoaded(Activity activity) throws InterruptedException {
        idleUntil(() -> activity.findViewById(R.id.progressbar) != null
                && activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    @Test
    public void start() throws Exception {
        try (MockWebServer pool = PoolApiStandIn.start()) {
            saveMiner(Miner.CoinType.ETH, pool.url("/").toString(), true);
            Activity poolStats = Robolectric.buildActivity(PoolStatsActivity.class).setup().get();
            idleUntilLoaded(poolStats);
            print(poolStats, poolStats.findViewById(android.R.id.content));

            Activity workerDetails = Robolectric.buildActivity(WorkerDetailsActivity.class, workerIntent("rig1")).setup().get();
            idleUntilLoaded(workerDetails);
            print(workerDetails, workerDetails.findViewById(android.R.id.content));
            workerDetails.findViewById(R.id.chart_shares).performClick();
            print(workerDetails, workerDetails.findViewById(R.id.bar_chart));
        }
    }

    private static void print(Activity activity, View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String name = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && !name.isEmpty())
            System.out.println(name + ": " + ((TextView) view).getText());
        if (view instanceof Chart && ((Chart<?>) view).getData() != null)
            for (Object set : ((Chart<?>) view).getData().getDataSets()) {
                DataSet<?> dataSet = (DataSet<?>) set;
                System.out.println(name + " \"" + dataSet.getLabel() + "\": " + dataSet.getEntryCount() + " points, last "
                        + dataSet.getEntryForIndex(dataSet.getEntryCount() - 1).getY());
            }
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(activity, ((ViewGroup) view).getChildAt(i));
        if (view.getId() == android.R.id.content && ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
