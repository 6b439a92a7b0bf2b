/*
 * Drives WorkerDetailsActivity under Robolectric against a local MockWebServer for one worker. It
 * checks the shown figures, the series handed to the line and bar charts, and what their markers
 * print. It also checks how a history longer than the plot is labelled and how RVN swaps reported
 * hashrate for a one-hour average. The remaining cases cover where the chart sits after rotation
 * and the toasts for a missing name or an unreachable server. The expected chart values are
 * recomputed from SHARES through hashrate().
 */
package com.daltelio.twominers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelio.twominers.AppLauncher;
import com.daltelio.twominers.PoolApiStandIn;
import com.daltelio.twominers.R;
import com.daltelio.twominers.controls.HashrateMarkerView;
import com.daltelio.twominers.models.Miner;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WorkerDetailsActivityTest
{
    /**
     * Equal to 2^32. hashrate() turns a share count for one point into H/s as shares × 2^32 / 600.
     * The 600 matches the 600-second spacing of the dates that the long-history test builds. For
     * example, 15 shares give 107374182.4 H/s, which the marker shows as "107.37 MH/s".
     */
    private static final double SHARE_COEF = 4294967296.0;
    /**
     * The share counts the assertions expect at chart indexes 0 to 7. Index 7 is the last point
     * the tests read.
     */
    private static final int[] SHARES = {14, 15, 13, 14, 16, 12, 14, 15};

    /**
     * Returns the controller rather than the activity, so the rotation test can push configuration
     * changes through it.
     */
    private ActivityController<WorkerDetailsActivity> open(Miner.CoinType type, String endpoint, Intent intent)
            throws InterruptedException
    {
        AppLauncher.saveMiner(type, endpoint, true);
        ActivityController<WorkerDetailsActivity> controller = Robolectric.buildActivity(WorkerDetailsActivity.class, intent).setup();
        AppLauncher.idleUntilLoaded(controller.get());
        return controller;
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static double hashrate(int shares)
    {
        return shares * SHARE_COEF / 600;
    }

    @Test
    public void showsTheWorkerAndHandsTheChartsItsHistory() throws Exception
    {
        try (MockWebServer pool = PoolApiStandIn.start())
        {
            Activity activity = open(Miner.CoinType.ETH, pool.url("/").toString(), AppLauncher.workerIntent("rig1")).get();
            View screen = activity.getWindow().getDecorView();
            assertEquals("rig1", text(screen, R.id.textViewWorker));
            // These figures differ from the history-based chart values, so they are checked
            // separately.
            assertEquals("107 MH/s", text(screen, R.id.reported_hashrate));
            assertEquals("109 MH/s", text(screen, R.id.current_hashrate));
            assertEquals("102.5 MH/s", text(screen, R.id.average_hashrate));
            assertEquals("15", text(screen, R.id.valid_shares));
            assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
            assertTrue(((ViewGroup) activity.findViewById(R.id.AdBannerView)).getChildAt(0) instanceof MoPubView);

            LineChart lineChart = activity.findViewById(R.id.line_chart);
            List<ILineDataSet> sets = lineChart.getData().getDataSets();
            assertEquals("Reported hashrate", sets.get(0).getLabel());
            assertEquals(107, sets.get(0).getEntryForIndex(7).getY(), 1e-3);
            // The second series holds each point's hashrate in MH/s. At index 7, SHARES[7] = 15
            // gives about 107.37.
            assertEquals(hashrate(SHARES[7]) / 1e6, sets.get(1).getEntryForIndex(7).getY(), 1e-3);
            // At index 7, the third series is the mean over all eight points: 113 shares / 8 =
            // 14.125, about 101.11 MH/s.
            double total = 0;
            for (int shares : SHARES)
                total += hashrate(shares);
            assertEquals(total / SHARES.length / 1e6, sets.get(2).getEntryForIndex(7).getY(), 1e-3);

            HashrateMarkerView hashrateMarker = (HashrateMarkerView) lineChart.getMarker();
            // x = 7 is the last point. Its time is 1700000000 + 7 × 600 = 1700004200 seconds,
            // formatted the same way as in the marker.
            hashrateMarker.refreshContent(new Entry(7, 0), null);
            assertEquals(DateFormat.format("HH:mm", 1700004200 * 1000L).toString(), text(hashrateMarker, R.id.marker_time));
            assertEquals("107 MH/s", text(hashrateMarker, R.id.marker_reported_hashrate));
            assertEquals("107.37 MH/s", text(hashrateMarker, R.id.marker_current_hashrate));
            // The workers row starts hidden. After setShowWorkers(true), a second refresh is
            // needed before the row holds "1".
            assertEquals(View.GONE, hashrateMarker.findViewById(R.id.marker_workers).getVisibility());
            hashrateMarker.setShowWorkers(true);
            hashrateMarker.refreshContent(new Entry(7, 0), null);
            assertEquals("1", text(hashrateMarker, R.id.marker_workers));

            // Clicking the shares control must hide the line chart and show the bar chart.
            activity.findViewById(R.id.chart_shares).performClick();
            assertEquals(View.GONE, lineChart.getVisibility());
            BarChart barChart = activity.findViewById(R.id.bar_chart);
            assertEquals(View.VISIBLE, barChart.getVisibility());
            // The first bar set holds the valid shares per point, so index 7 equals SHARES[7].
            assertEquals(15, barChart.getData().getDataSets().get(0).getEntryForIndex(7).getY(), 0);
            MarkerView shareMarker = barChart.getMarker();
            shareMarker.refreshContent(new Entry(5, 0), null);
            // At x = 5, the valid count 12 matches SHARES[5]. The stale and invalid counts come
            // from the served history.
            assertEquals("12", text(shareMarker, R.id.marker_valid_shares));
            assertEquals("2", text(shareMarker, R.id.marker_stale_shares));
            assertEquals("1", text(shareMarker, R.id.marker_invalid_shares));
        }
    }

    @Test
    public void aLongHistoryIsLabelledWithTheTimesOfTheLast144Points() throws Exception
    {
        // Builds 150 history points, each with 14 shares, dated 600 s apart from 1700000000.
        StringBuilder history = new StringBuilder("{\"data\":[");
        for (int i = 0; i < 150; i++)
            history.append(i == 0 ? "" : ",").append("{\"date\":").append(1700000000 + i * 600).append(",\"shares\":14}");
        try (MockWebServer pool = new MockWebServer())
        {
            pool.setDispatcher(new PoolApiStandIn()
            {
                @Override
                public MockResponse dispatch(RecordedRequest request)
                {
                    // Only the history path gets the long answer; every other path keeps
                    // PoolApiStandIn's answers.
                    return request.getPath().endsWith("/history") ? new MockResponse().setBody(history + "]}") : super.dispatch(request);
                }
            });
            Activity activity = open(Miner.CoinType.ETH, pool.url("/").toString(), AppLauncher.workerIntent("rig1")).get();
            // With 144 of 150 points plotted, the first plotted point is index 150 − 144 = 6,
            // dated 1700000000 + 6 × 600 = 1700003600.
            String firstPlotted = DateFormat.format("HH:mm", (1700000000 + 6 * 600) * 1000L).toString();
            LineChart lineChart = activity.findViewById(R.id.line_chart);
            XAxis xAxis = lineChart.getXAxis();
            // The axis label and the marker for x = 0 must both name that time, so both must skip
            // the same six leading times.
            assertEquals(firstPlotted, xAxis.getValueFormatter().getFormattedValue(0, xAxis));
            lineChart.getMarker().refreshContent(new Entry(0, 0), null);
            assertEquals(firstPlotted, text(lineChart.getMarker(), R.id.marker_time));

            activity.findViewById(R.id.chart_shares).performClick();
            BarChart barChart = activity.findViewById(R.id.bar_chart);
            xAxis = barChart.getXAxis();
            // The bar chart must apply the same offset to its axis and its marker.
            assertEquals(firstPlotted, xAxis.getValueFormatter().getFormattedValue(0, xAxis));
            barChart.getMarker().refreshContent(new Entry(0, 0), null);
            assertEquals(firstPlotted, text(barChart.getMarker(), R.id.marker_time));
        }
    }

    @Test
    public void withoutAReportedHashrateTheHourAverageTakesItsPlace() throws Exception
    {
        try (MockWebServer pool = PoolApiStandIn.start())
        {
            Activity activity = open(Miner.CoinType.RVN, pool.url("/").toString(), AppLauncher.workerIntent("rig1")).get();
            // For RVN, the hashrate title switches to the one-hour average.
            assertEquals("Average hashrate (1h)", text(activity.getWindow().getDecorView(), R.id.textViewHashrateTitle));
            ILineDataSet hourAverage = ((LineChart) activity.findViewById(R.id.line_chart)).getData().getDataSets().get(0);
            double total = 0;
            // At index 7, the first series averages indexes 2 to 7, six 600-second points or one
            // hour: 84 shares / 6 = 14, about 100.22 MH/s.
            for (int i = 2; i < 8; i++)
                total += hashrate(SHARES[i]);
            assertEquals(total / 6 / 1e6, hourAverage.getEntryForIndex(7).getY(), 1e-3);
        }
    }

    @Test
    public void rotationMovesTheChartBesideTheFigures() throws Exception
    {
        try (MockWebServer pool = PoolApiStandIn.start())
        {
            ActivityController<WorkerDetailsActivity> controller = open(Miner.CoinType.ETH, pool.url("/").toString(),
                    AppLauncher.workerIntent("rig1"));
            // The chart view is fetched once and then followed across both changes.
            View chart = controller.get().findViewById(R.id.chart_miner);
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
            // assertSame can pass only if the activity keeps this chart view and moves it. It goes
            // into content_miner in landscape and back into view_chart in portrait.
            assertSame(controller.get().findViewById(R.id.content_miner), chart.getParent());
            RuntimeEnvironment.setQualifiers("+port");
            controller.configurationChange();
            assertSame(controller.get().findViewById(R.id.view_chart), chart.getParent());
        }
    }

    @Test
    public void withoutANameFinishesAndWithoutAServerSaysSo() throws Exception
    {
        Intent noName = new Intent(RuntimeEnvironment.getApplication(), WorkerDetailsActivity.class);
        // An intent without a worker name must leave the activity finishing, with the no-data
        // toast shown.
        assertTrue(Robolectric.buildActivity(WorkerDetailsActivity.class, noName).setup().get().isFinishing());
        assertEquals("Sorry, no found data!", ShadowToast.getTextOfLatestToast());

        // The server is shut down after its address is taken, so the request fails and the
        // connection-failure toast appears.
        MockWebServer pool = new MockWebServer();
        String endpoint = pool.url("/").toString();
        pool.shutdown();
        open(Miner.CoinType.ETH, endpoint, AppLauncher.workerIntent("rig1"));
        assertEquals("Couldn't get data from server!", ShadowToast.getTextOfLatestToast());
    }
}
