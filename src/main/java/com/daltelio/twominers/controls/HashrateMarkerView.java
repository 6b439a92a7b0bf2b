/*
 * Fills the pop-up shown for a highlighted point of a hashrate line chart. refreshContent treats
 * the entry's x as an index into the reported, current and average series, and into the workers
 * series when that row is shown. It writes each value and the point's clock time into TextViews
 * found in the inflated layout. The lists are kept by reference, so the marker reads whatever the
 * chart's owner holds in them at that moment.
 */
package com.daltelio.twominers.controls;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.daltelio.twominers.R;
import com.daltelio.twominers.models.CurrentStats;
import com.daltelio.twominers.models.Miner;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HashrateMarkerView extends MarkerView {
    private final Miner.CoinType coinType;
    /**
     * Seconds since the epoch. The list may be longer than the series; in that case only its last
     * reported.size() values belong to plotted points.
     */
    private final ArrayList<Long> times;
    /**
     * Each series is indexed by the entry's x. Each must therefore hold a point at every x the
     * chart can highlight.
     */
    private final ArrayList<Entry> reported, current, average, workers;
    private final TextView time, reportedHashrate, currentHashrate, averageHashrate, workersCount;

    public HashrateMarkerView(Context context, Miner.CoinType coinType, LineChart chart, int layoutResource,
                              ArrayList<Long> times, ArrayList<Entry> reported, ArrayList<Entry> current,
                              ArrayList<Entry> average, ArrayList<Entry> workers) {
        super(context, layoutResource);
        setChartView(chart);
        this.coinType = coinType;
        this.times = times;
        this.reported = reported;
        this.current = current;
        this.average = average;
        this.workers = workers;
        // These lookups work because the base constructor inflated layoutResource into this view.
        // An id missing from that layout leaves its field null.
        time = (TextView) findViewById(R.id.marker_time);
        reportedHashrate = (TextView) findViewById(R.id.marker_reported_hashrate);
        currentHashrate = (TextView) findViewById(R.id.marker_current_hashrate);
        averageHashrate = (TextView) findViewById(R.id.marker_average_hashrate);
        workersCount = (TextView) findViewById(R.id.marker_workers);
    }

    public void setShowWorkers(boolean showWorkers) {
        // The visibility set here is also the flag that refreshContent checks. The change
        // therefore shows up on the next refresh, which is when the workers text is first filled.
        workersCount.setVisibility(showWorkers ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int idx = (int) e.getX();
        // The offset lines up the tail of times with the points. For example, with 150 times and
        // 144 points, x = 0 reads times.get(6). The seconds are multiplied by 1000 into
        // milliseconds for the 24-hour "HH:mm" text.
        time.setText(DateFormat.format("HH:mm", times.get(times.size() - reported.size() + idx) * 1000));
        reportedHashrate.setText(CurrentStats.ChangeHashrateDisplay(coinType, reported.get(idx).getY()));
        currentHashrate.setText(CurrentStats.ChangeHashrateDisplay(coinType, current.get(idx).getY()));
        averageHashrate.setText(CurrentStats.ChangeHashrateDisplay(coinType, average.get(idx).getY()));
        // The workers list is read only while its row is visible, so it is not indexed while the
        // row is hidden.
        if (workersCount.getVisibility() == View.VISIBLE)
            workersCount.setText(new DecimalFormat("0").format(workers.get(idx).getY()));
        super.refreshContent(e, highlight);
    }
}
