/*
 * Fills the pop-up for a highlighted bar of a share chart. The entry's x indexes the valid, stale
 * and invalid lists, and their values print as whole counts. The time comes from the tail of
 * times, shifted by how many more times there are than valid points.
 */
package com.daltelio.twominers.controls;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.daltelio.twominers.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShareMarkerView extends MarkerView {
    private final ArrayList<Long> times;
    private final ArrayList<Entry> valid, stale, invalid;
    private final TextView time, validShares, staleShares, invalidShares;

    public ShareMarkerView(Context context, BarChart chart, int layoutResource, ArrayList<Long> times,
                           ArrayList<Entry> valid, ArrayList<Entry> stale, ArrayList<Entry> invalid) {
        super(context, layoutResource);
        setChartView(chart);
        this.times = times;
        this.valid = valid;
        this.stale = stale;
        this.invalid = invalid;
        time = (TextView) findViewById(R.id.marker_time);
        validShares = (TextView) findViewById(R.id.marker_valid_shares);
        staleShares = (TextView) findViewById(R.id.marker_stale_shares);
        invalidShares = (TextView) findViewById(R.id.marker_invalid_shares);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int idx = (int) e.getX();
        // One formatter serves all three counts; pattern "0" prints 12.0 as "12".
        DecimalFormat count = new DecimalFormat("0");
        // The offset is taken from valid alone. stale and invalid are read at the same idx, so
        // they need at least as many points as valid.
        time.setText(DateFormat.format("HH:mm", times.get(times.size() - valid.size() + idx) * 1000));
        validShares.setText(count.format(valid.get(idx).getY()));
        staleShares.setText(count.format(stale.get(idx).getY()));
        invalidShares.setText(count.format(invalid.get(idx).getY()));
        super.refreshContent(e, highlight);
    }
}
