/*
 * Shows one mining worker's details: headline figures, a hashrate line chart and a share bar chart
 * for the active miner. onCreateView seeds a CurrentStats from the fragment arguments (or saved
 * state), wires the views and, when a miner and worker name exist, starts two asynchronous
 * requests: the share coefficient and the worker history. Each callback marks its request done in
 * the shared responses map and calls ShowResult. Once both are done, ShowResult hides progress,
 * shows at most one error toast, fills the text views and draws the hashrate chart. The history
 * lists are parallel, index for index, and feed both chart methods and the two chart tab handlers.
 */
package com.daltelio.twominers.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.daltelio.twominers.CustomApp;
import com.daltelio.twominers.MyPreferences;
import com.daltelio.twominers.R;
import com.daltelio.twominers.WebService;
import com.daltelio.twominers.controls.HashrateMarkerView;
import com.daltelio.twominers.controls.ShareMarkerView;
import com.daltelio.twominers.models.CurrentStats;
import com.daltelio.twominers.models.IProgressDisplay;
import com.daltelio.twominers.models.Miner;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentWorkerDetails extends Fragment implements IProgressDisplay{
    /**
     * Text views bound in onCreateView. SetView writes the headline values into some of them; the
     * rest stay as the layout defines them.
     */
    private TextView reported_hashrate, current_hashrate, average_hashrate, textViewWorker;
    private TextView     rating, valid_shares, invalid_shares,
            stale_shares, last_screen;
    /**
     * Headline figures for this worker. onCreateView seeds them from the arguments, and the
     * network callbacks then overwrite the share coefficient, the latest reported hashrate and the
     * latest valid shares.
     */
    private CurrentStats currentStats;
    /**
     * Completion and error flags for the network requests. The keys are set to false before the
     * requests start, so ShowResult can unbox them without hitting a null.
     */
    HashMap<String, Boolean> responses;
    String workerName = "";

    private LineChart lineChart;
    private BarChart barChart;
    /**
     * Parallel history series, filled together in GetDataHistory so one index refers to the same
     * time slot in every list. DrawGraphHashRate later recomputes the current, average and, when
     * absent, reported series from shareValues.
     */
    ArrayList<Float> averageHashrateValues, currentHashRateValues, reportHashrateValues, workerValues;
    /**
     * One array per time slot, in the order {valid, stale, invalid}, which differs from the order
     * the JSON fields are read.
     */
    ArrayList<float[]> shareValues;
    /**
     * History timestamps in seconds, sorted ascending. They are the x-axis labels, and the
     * contains check against this list keeps a slot from being added twice.
     */
    ArrayList<Long> timeHistoryValues;

    private TextView        chart_hashrate;
    private TextView        chart_shares;
    private LinearLayout content_miner, chart_miner, view_chart, child_content_miner;
    private View progressbar;
    private View image_back;

    /**
     * Active miner from preferences, or null. When it is null no request starts, and the chart
     * code, which dereferences it, is never reached through ShowResult.
     */
    Miner miner;


    /**
     * Returns the host activity when it implements IProgressDisplay, so progress shows at activity
     * level; otherwise falls back to this fragment's own progress bar implementation.
     */
    IProgressDisplay getListener(){
        if(this.getActivity() != null && this.getActivity() instanceof IProgressDisplay)
            return (IProgressDisplay) this.getActivity();
        else if(this instanceof IProgressDisplay)
            return this;
        return null;
    }

    /**
     * Packs the worker name and its headline figures into the arguments bundle, so they are
     * restored if the system recreates the fragment. onCreateView reads the values back as doubles
     * and truncates them to long.
     */
    public static FragmentWorkerDetails newInstance(String workerName, double reportedHashrate, double currentHashrate,
                                               double averageHashrate, double rating, double lastShare) {
        FragmentWorkerDetails fragment = new FragmentWorkerDetails();
        Bundle args = new Bundle();
        args.putString("workerName", workerName);
        args.putDouble("reportedHashrate", reportedHashrate);
        args.putDouble("currentHashrate", currentHashrate);
        args.putDouble("averageHashrate", averageHashrate);
        args.putDouble("rating", rating);
        args.putDouble("lastShare", lastShare);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The miner must be looked up before the stats object is built, because its coin type
        // chooses the CurrentStats flavour; without an active miner, ETH is the default.
        miner = GetMinerIdActive();

        if(this.miner != null)
            currentStats = new CurrentStats(miner.getType());
        else
            currentStats = new CurrentStats(Miner.CoinType.ETH);

        // The arguments seed the values first; saved state, when it has a worker name, then
        // overrides every field, so the most recent snapshot wins.
        if (getArguments() != null && getArguments().containsKey("workerName")) {
            workerName = getArguments().getString("workerName");
            currentStats.setReportedHashrate((long) getArguments().getDouble("reportedHashrate"));
            currentStats.setCurrentHashrate((long) getArguments().getDouble("currentHashrate"));
            currentStats.setAverageHashrate((long) getArguments().getDouble("averageHashrate"));
            currentStats.setRating((long) getArguments().getDouble("rating"));
            currentStats.setLastSeen((long) getArguments().getDouble("lastShare"));
        }
        if(savedInstanceState != null && savedInstanceState.containsKey("workerName")){
            workerName = savedInstanceState.getString("workerName");
            currentStats.setReportedHashrate((long) savedInstanceState.getDouble("reportedHashrate"));
            currentStats.setCurrentHashrate((long) savedInstanceState.getDouble("currentHashrate"));
            currentStats.setAverageHashrate((long) savedInstanceState.getDouble("averageHashrate"));
            currentStats.setRating((long) savedInstanceState.getDouble("rating"));
            currentStats.setLastSeen((long) savedInstanceState.getDouble("lastShare"));
        }
        View view = inflater.inflate(R.layout.fragment_worker_details, container, false);

        reported_hashrate = view.findViewById(R.id.reported_hashrate);
        current_hashrate = view.findViewById(R.id.current_hashrate);
        average_hashrate = view.findViewById(R.id.average_hashrate);
        textViewWorker = view.findViewById(R.id.textViewWorker);
        rating = view.findViewById(R.id.rating);
        valid_shares = view.findViewById(R.id.valid_shares);
        invalid_shares = view.findViewById(R.id.invalid_shares);
        stale_shares = view.findViewById(R.id.stale_shares);
        last_screen = view.findViewById(R.id.last_screen);
        lineChart = view.findViewById(R.id.line_chart);
        barChart = view.findViewById(R.id.bar_chart);
        chart_hashrate = view.findViewById(R.id.chart_hashrate);
        chart_shares = view.findViewById(R.id.chart_shares);
        content_miner = view.findViewById(R.id.content_miner);
        chart_miner = view.findViewById(R.id.chart_miner);
        view_chart = view.findViewById(R.id.view_chart);
        child_content_miner = view.findViewById(R.id.child_content_miner);
        progressbar = view.findViewById(R.id.progressbar);
        image_back = view.findViewById(R.id.image_back);


        textViewWorker.setText(workerName);

        // Chart height is two thirds of the shorter screen side, so it fits either orientation: on
        // a 1080x1920 screen that is 1080 * 0.66 = 712.8, cast to 712 pixels.
        float min = Math.min(getResources().getDisplayMetrics().heightPixels,getResources().getDisplayMetrics().widthPixels)*.66f;
        chart_miner.setMinimumHeight((int)min); barChart.setMinimumHeight((int) min);

        // The lists and map are created fresh on each view creation, before any request or click
        // handler can touch them.
        averageHashrateValues = new ArrayList<>();
        currentHashRateValues = new ArrayList<>();
        reportHashrateValues = new ArrayList<>();
        workerValues = new ArrayList<>();
        shareValues = new ArrayList<>();
        timeHistoryValues = new ArrayList<>();
        responses = new HashMap<>();

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if(activity != null)
                    activity.onBackPressed();
            }
        });

        // Switches to the hashrate tab. It redraws only when all three hashrate series have data,
        // because the drawing code calls Collections.max on them.
        chart_hashrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart_hashrate.setBackgroundResource(R.color.background_selected_chart);
                chart_shares.setBackgroundResource(R.color.background_unselected_chart);
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                if (averageHashrateValues.size() > 0 && currentHashRateValues.size() > 0 && reportHashrateValues.size() > 0){
                    Activity activity = getActivity();
                    if(activity != null)
                        DrawGraphHashRate(activity);
                }
            }
        });

        // Switches to the share tab. The bar chart is built only on this click, and only when
        // history has produced at least one share slot.
        chart_shares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart_hashrate.setBackgroundResource(R.color.background_unselected_chart);
                chart_shares.setBackgroundResource(R.color.background_selected_chart);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                if (shareValues.size() > 0){
                    Activity activity = getActivity();
                    if(activity != null)
                    DrawGraphShares(activity);
                }
            }
        });

        // Requests start only with an active miner and a non-empty worker name; otherwise the view
        // shows just the seeded figures and no progress indicator.
        if (miner != null && workerName != null && !workerName.isEmpty()) {
            TextView tv = view.findViewById(R.id.textViewHashrateTitle);
            tv.setText(miner.getReportedHashrateTitle());
            if(getListener() != null)
                getListener().showProgress();
            // Both tracked request flags must be registered before either request is queued, or
            // ShowResult would unbox a missing key.
            responses.put("GetDataShareCoef", false);
            responses.put("GetHistory", false);
            responses.put("isNoData", false);
            responses.put("isParsingError", false);
            responses.put("isConnectError", false);
            GetDataShareCoef();
            GetDataHistory();
        }
        // Applies the layout arrangement for the current orientation once at creation;
        // onConfigurationChanged repeats it when the device rotates.
        if(this.getActivity() != null)
            CheckScreenOrientation(this.getActivity().getResources().getConfiguration().orientation);
        return view;
    }

    /**
     * Moves the chart container between layouts. In landscape it joins content_miner next to the
     * details, with a 4dp left pad. In portrait it goes into view_chart, which gets weight 1 with
     * zero height and so fills the space that remains. A view must be detached from its current
     * parent before addView, or Android throws IllegalStateException.
     */
    private void CheckScreenOrientation(int orientation) {
        if(this.getActivity() != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (chart_miner.getParent() != null)
                    ((ViewGroup) chart_miner.getParent()).removeView(chart_miner);
                content_miner.addView(chart_miner);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view_chart.setLayoutParams(layoutParams);
                chart_miner.setPadding((int) (4f * getResources().getDisplayMetrics().density), 0, 0, 0);
            } else {

                // Removing the view from ViewGroup
                ((ViewGroup) chart_miner.getParent()).removeView(chart_miner);
                // Adding it back to main layout
                view_chart.addView(chart_miner);

                content_miner.removeView(chart_miner);

                chart_miner.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0);
                layoutParams1.weight = 1;
                view_chart.setLayoutParams(layoutParams1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        CheckScreenOrientation(newConfig.orientation);
    }

    /**
     * Fetches the multiplier that turns a valid share count into a hashrate; DrawGraphHashRate
     * uses it to rebuild the current and average series.
     */
    private void GetDataShareCoef(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(miner.getEndpoint())
                .client(CustomApp.getHttpClient())
                .build();
        WebService client = retrofit.create(WebService.class);
        Call<ResponseBody> call;
        call = client.GetShareCoef();
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // responses map and the views without extra synchronisation.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body, from an HTTP error status, or a missing "data" field both land in
                // the catch and are reported as a parsing error; the coefficient then keeps its
                // previous value.
                try {
                    String body = response.body().string();
                    JSONObject jsonObj = new JSONObject(body);
                    double shareCoef = jsonObj.getDouble("data");
                    currentStats.setShareCoef(shareCoef);
                }catch (Exception e){
                    responses.put("isParsingError", true);
                }
                // The request is marked done whether parsing worked or not, so ShowResult can
                // still finish and hide the progress bar.
                responses.put("GetDataShareCoef", true);
                ShowResult(responses);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                responses.put("isConnectError", true);
                responses.put("GetDataShareCoef", true);
                ShowResult(responses);
            }
        });
    }

    private void GetDataCurrentStats(){

        Retrofit retrofit = new Retrofit.Builder().baseUrl(miner.getEndpoint())
                .client(CustomApp.getHttpClient())
                .build();
        WebService client = retrofit.create(WebService.class);
        Call<ResponseBody> call;
        call = client.GetWorkers(miner.getId());
        if(getListener() != null)
            getListener().showProgress();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    JSONObject jsonObj = new JSONObject(body);
                    JSONArray array = jsonObj.getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String worker = object.getString("worker");
                            if (worker.equals(workerName)) {
                                long unpaid, reportedHashrate, currentHashrate, averageHashrate;
                                int lastSeen, validShares, invalidShares, staleShares;
                                double coinsPerMin, usdPerMin, btcPerMin;

                                try {
                                    reportedHashrate = object.getLong("reportedHashrate");
                                }catch (JSONException e){
                                    reportedHashrate = 0;
                                }
                                try {
                                    currentHashrate = object.getLong("currentHashrate");
                                }catch (JSONException e){
                                    currentHashrate = 0;
                                }
                                try {
                                    averageHashrate = object.getLong("averageHashrate");
                                }catch (JSONException e){
                                    averageHashrate = 0;
                                }
                                try {
                                    unpaid = object.getLong("unpaid");
                                }catch (JSONException e){
                                    unpaid = 0;
                                }
                                try {
                                    lastSeen = object.getInt("lastSeen");
                                }catch (JSONException e){
                                    lastSeen = 0;
                                }
                                try {
                                    validShares = object.getInt("validShares");
                                }catch (JSONException e){
                                    validShares = 0;
                                }
                                try {
                                    invalidShares = object.getInt("invalidShares");
                                }catch (JSONException e){
                                    invalidShares = 0;
                                }
                                try {
                                    staleShares = object.getInt("staleShares");
                                }catch (JSONException e){
                                    staleShares = 0;
                                }
                                try {
                                    coinsPerMin = object.getDouble("coinsPerMin");
                                }catch (JSONException e){
                                    coinsPerMin = 0;
                                }
                                try {
                                    usdPerMin = object.getDouble("usdPerMin");
                                }catch (JSONException e){
                                    usdPerMin = 0;
                                }
                                try {
                                    btcPerMin = object.getDouble("btcPerMin");
                                }catch (JSONException e){
                                    btcPerMin = 0;
                                }
                                currentStats.setPriceEthbtc(btcPerMin/coinsPerMin);
                                currentStats.setPriceEthUsd(usdPerMin/coinsPerMin);
                                currentStats.setPriceBtcUsd(usdPerMin/btcPerMin);

                                currentStats.setReportedHashrate(reportedHashrate);
                                currentStats.setCurrentHashrate(currentHashrate);
                                currentStats.setAverageHashrate(averageHashrate);
                                currentStats.setUnpaid(unpaid);
                                currentStats.setLastSeen(lastSeen);
                                currentStats.setValidShares(validShares);
                                currentStats.setInvalidShares(invalidShares);
                                currentStats.setStaleShares(staleShares);
                                break;
                            }
                        }
                    } else
                        responses.put("isNoData", true);
                }catch (Exception e){
                    responses.put("isParsingError", true);
                }
                responses.put("GetCurrentStats", true);
                ShowResult(responses);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                responses.put("isConnectError", true);
                responses.put("GetCurrentStats", true);
                ShowResult(responses);
            }
        });
    }

    /**
     * Loads this worker's history and appends one entry per new timestamp to each parallel list.
     * It also copies the newest slot's reported hashrate and valid shares into currentStats.
     */
    private void GetDataHistory(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(miner.getEndpoint())
                .client(CustomApp.getHttpClient())
                .build();
        WebService client = retrofit.create(WebService.class);
        Call<ResponseBody> call;
        call = client.GetWorkerHistory(miner.getId(), workerName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    JSONObject jsonObj = new JSONObject(body);
                    // getJSONArray throws when "data" is missing or not an array, so the failure
                    // goes to the parsing-error catch.
                    JSONArray array = jsonObj.getJSONArray("data");
                    if (array != null) {
                        // Rows are keyed by date and sorted so the series run oldest to newest.
                        // When two rows share a date, the map keeps the later one and its date
                        // appears twice in the list; the contains check below then skips the
                        // second pass. A missing date becomes 0, which sorts first.
                        Map<Long, JSONObject> map = new HashMap<>();
                        List<Long> dates = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            long date;
                            try {
                                date = object.getLong("date");
                            }catch (JSONException e){
                                date = 0;
                            }
                            dates.add(date);
                            map.put(date, object);
                        }
                        Collections.sort(dates);
                        if(dates.size() > 0) {
                            for (int i = 0; i < dates.size(); i++) {
                                JSONObject object = map.get(dates.get(i));
                                long date;
                                try {
                                    date = object.getLong("date");
                                }catch (JSONException e){
                                    date = 0;
                                }
                                // Skips timestamps already present, so the lists stay parallel and
                                // free of duplicates even if history is parsed again.
                                if (!timeHistoryValues.contains(date)) {
                                    double reportedHashrate, currentHashrate, averageHashrate;
                                    long workerAsValue;
                                    try {
                                        // The last sorted index is the newest slot. Its reported
                                        // hashrate replaces the headline value only for miners
                                        // that report one.
                                        reportedHashrate = miner.convertChartHashrate(object.getDouble("hashrate"));
                                        if (miner.haveReportedHashrate() && i == (dates.size() - 1))
                                            currentStats.setReportedHashrate((long) reportedHashrate);
                                    } catch (JSONException je) {
                                        reportedHashrate = 0;
                                    }
                                    try {
                                        currentHashrate = miner.convertChartHashrate(object.getDouble("currentHashrate"));
                                    } catch (JSONException je) {
                                        currentHashrate = 0;
                                    }
                                    try {
                                        averageHashrate = miner.convertChartHashrate(object.getDouble("averageHashrate"));
                                    } catch (Exception je) {
                                        averageHashrate = 0;
                                    }
                                    // The worker value is truncated to a whole number; missing
                                    // fields in this block default to 0, so one bad field does not
                                    // drop the slot.
                                    try {
                                        workerAsValue = (long) object.getDouble("worker");
                                    } catch (JSONException je) {
                                        workerAsValue = 0;
                                    }
                                    double validShares;
                                    try {
                                        validShares = object.getDouble("shares");
                                        // The newest slot's valid share count becomes the headline
                                        // valid-shares figure, truncated to int.
                                        if (i == (dates.size() - 1)) {
                                            currentStats.setValidShares((int) validShares);
                                        }
                                    } catch (JSONException je) {
                                        validShares = 0;
                                    }
                                    double invalidShares;
                                    try {
                                        invalidShares = object.getDouble("invalidShares");
                                    } catch (JSONException je) {
                                        invalidShares = 0;
                                    }
                                    double staleShares;
                                    try {
                                        staleShares = object.getDouble("staleShares");
                                    } catch (JSONException je) {
                                        staleShares = 0;
                                    }
                                    // All six lists grow in the same step, which keeps index i
                                    // pointing at the same time slot in each.
                                    timeHistoryValues.add(date);
                                    reportHashrateValues.add((float) reportedHashrate);
                                    currentHashRateValues.add((float) currentHashrate);
                                    averageHashrateValues.add((float) averageHashrate);
                                    workerValues.add((float) workerAsValue);
                                    shareValues.add(new float[]{(float) validShares, (float) staleShares, (float) invalidShares});
                                }
                            }
                        }
                    } else
                        responses.put("isNoData", true);
                }catch (Exception e){
                    responses.put("isParsingError", true);
                }
                // Marked done on every path, including parse errors, so ShowResult is not left
                // waiting.
                responses.put("GetHistory", true);
                ShowResult(responses);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                responses.put("isConnectError", true);
                responses.put("GetHistory", true);
                ShowResult(responses);
            }
        });
    }

    /**
     * Acts only after both tracked requests have reported, and only while the fragment is still
     * attached. Toast priority is connection error, then parsing error, then no data; the text is
     * filled whatever the outcome, and the hashrate chart is drawn only when all three series have
     * points.
     */
    public void ShowResult(HashMap<String, Boolean> rs){
        Activity activity = getActivity();
        if(activity != null) {
            if (rs.get("GetDataShareCoef") && rs.get("GetHistory")) {
                if(getListener() != null)
                    getListener().hideProgress();

                if (rs.get("isConnectError"))
                    CustomApp.showToast("Couldn't get data from server!");
                else if (rs.get("isParsingError"))
                    CustomApp.showToast("Sorry, some data error!");
                else if (rs.get("isNoData"))
                    CustomApp.showToast("Sorry, no found data!");

                SetView();

                if (averageHashrateValues.size() > 0 && reportHashrateValues.size() > 0 && currentHashRateValues.size() > 0) {
                    lineChart.setVisibility(View.VISIBLE);
                    barChart.setVisibility(View.GONE);
                    DrawGraphHashRate(activity);
                }
            }
        }
    }

    /**
     * Returns the first miner flagged active in the stored list. It returns null when the fragment
     * is detached or no miner is active.
     */
    private Miner GetMinerIdActive(){
        if(this.getActivity() != null) {
            ArrayList<Miner> minerList = MyPreferences.getInstance()
                    .GetIdMiners();
            if (minerList != null && !minerList.isEmpty())
                for (int i = 0; i < minerList.size(); i++)
                    if (minerList.get(i).isActive())
                        return minerList.get(i);
        }
        return null;
    }

    /**
     * Builds the hashrate line chart from the history lists. The current series becomes valid
     * shares times the share coefficient, converted for the miner. The average series is a moving
     * mean over the last 36 slots. When the miner has no reported hashrate, the reported series is
     * a moving mean over the last 6 slots.
     */
    private void DrawGraphHashRate(Activity activity) {
        lineChart.setDragEnabled(true);
        lineChart.getDescription().setEnabled(false);
        lineChart.setScaleEnabled(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.resetAxisMinimum();

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setGranularity(1f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.resetAxisMinimum();

        // The current series is replaced slot by slot from share counts, so its length matches
        // shareValues.
        if (shareValues != null && shareValues.size() > 0) {
            currentHashRateValues.clear();
            for (int i = 0; i < shareValues.size(); i++) {
                float shares = shareValues.get(i)[0];
                float currentHashrate = (float) miner.convertStatsHashrate(shares * currentStats.getShareCoef());
                currentHashRateValues.add(currentHashrate);
            }
        }

        // buffer and total form a sliding window: each new value is added, and once the window
        // holds more than 36 the oldest is popped and subtracted. With values 2, 4, 6 the averages
        // are 2, 3, 4.
        LinkedList<Double> buffer = new LinkedList<>(), collectReported = new LinkedList<>();
        double total = 0, totalReported = 0;
        if (shareValues != null && shareValues.size() > 0) {
            // The reported series is cleared and rebuilt only for miners without their own
            // reported hashrate; otherwise the values from history stay.
            averageHashrateValues.clear(); if(!miner.haveReportedHashrate()) reportHashrateValues.clear();
            for (int i = 0; i < shareValues.size(); i++) {
                float shares = shareValues.get(i)[0];
                double averageHashrate = miner.convertStatsHashrate(shares * currentStats.getShareCoef());
                buffer.add(averageHashrate);
                total += averageHashrate;
                if (buffer.size() > 36)
                    total -= buffer.pop();
                averageHashrateValues.add((float) total / buffer.size());

                // If there is no reported hashrate, set it to average current one
                if(!miner.haveReportedHashrate()) {
                    collectReported.add(averageHashrate);
                    totalReported += averageHashrate;
                    // Same sliding window with a length of 6. Once a seventh value arrives, the
                    // first is dropped, so each point averages the six most recent slots.
                    if (collectReported.size() > 6)
                        totalReported -= collectReported.pop();
                    reportHashrateValues.add((float) totalReported / collectReported.size());
                }
            }
        }

        // Scale the plotted values down by powers of 1000
        long divider = 1;
        // Finds the power of 1000, capped at 10^12, that brings the largest plotted value to 1000
        // or less. A max of 2,500,000 gives 2,500 with divider 1,000 and then 2.5 with divider
        // 1,000,000. An empty list makes Collections.max throw, and the divider stays 1.
        try {
            double maxValue = Math.max(Math.max(Collections.max(reportHashrateValues).floatValue(), Collections.max(currentHashRateValues).floatValue()),
                    Collections.max(averageHashrateValues).floatValue());
            while (maxValue > 1000 && divider < 1000000000000L) {
                maxValue = maxValue / 1000;
                divider = divider * 1000;
            }
        } catch (Exception e) {
            // no problem
        }
        ArrayList<Entry> reportHashrate = new ArrayList<Entry>();
        ArrayList<Entry> currentHashrate = new ArrayList<Entry>();
        ArrayList<Entry> averageHashrate = new ArrayList<Entry>();
        ArrayList<Entry> workerHashrate = new ArrayList<Entry>();

        ArrayList<Entry> reportHashrateRaw = new ArrayList<Entry>();
        ArrayList<Entry> currentHashrateRaw = new ArrayList<Entry>();
        ArrayList<Entry> averageHashrateRaw = new ArrayList<Entry>();
        int idx = 0;
        // Only the last 144 points are plotted
        int start = reportHashrateValues.size() - 144;
        if (start < 0) start = 0;
        for (int i = start; i < reportHashrateValues.size(); i++, idx++) {
            reportHashrate.add(new Entry(idx, reportHashrateValues.get(i) / divider));
            currentHashrate.add(new Entry(idx, currentHashRateValues.get(i) / divider));
            averageHashrate.add(new Entry(idx, averageHashrateValues.get(i) / divider));

            // Unscaled copies of the same points are kept for the marker, so the popup can show
            // true values while the lines use the divided ones.
            reportHashrateRaw.add(new Entry(idx, reportHashrateValues.get(i)));
            currentHashrateRaw.add(new Entry(idx, currentHashRateValues.get(i)));
            averageHashrateRaw.add(new Entry(idx, averageHashrateValues.get(i)));
        }
        // Worker entries cover every slot from index 0, without the 144-slot window used for the
        // other series.
        for (int i = 0; i < workerValues.size(); i++) {
            workerHashrate.add(new Entry(i, workerValues.get(i)));
        }

        LineDataSet set1 = new LineDataSet(reportHashrate, miner.getReportedHashrateTitle());
        set1.setFillAlpha(2);
        set1.setColor(getResources().getColor(R.color.chart_reported_hashrate));
        set1.setCircleRadius(1f);
        set1.setCircleColor(getResources().getColor(R.color.chart_reported_hashrate));
        set1.setLineWidth(0.4f);
        set1.setValueTextColor(Color.TRANSPARENT);

        LineDataSet set2 = new LineDataSet(currentHashrate, getString(R.string.current_hashrate));
        set2.setFillAlpha(2);
        set2.setColor(getResources().getColor(R.color.chart_current_hashrate));
        set2.setCircleRadius(1f);
        set2.setCircleColor(getResources().getColor(R.color.chart_current_hashrate));
        set2.setLineWidth(0.4f);
        set2.setValueTextColor(Color.TRANSPARENT);

        LineDataSet set4 = new LineDataSet(averageHashrate, getString(R.string.average_hashrate));
        set4.setFillAlpha(2);
        set4.setColor(getResources().getColor(R.color.chart_average_hashrate));
        set4.setCircleRadius(1f);
        set4.setCircleColor(getResources().getColor(R.color.chart_average_hashrate));
        set4.setLineWidth(0.4f);
        set4.setValueTextColor(Color.TRANSPARENT);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.colorWhite));
        xAxis.setAxisMinimum(0);
        // Integer division sets the label spacing to about one eighth of the history; with fewer
        // than 8 slots it is 0.
        xAxis.setGranularity(timeHistoryValues.size() / 8);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns a chart idx back into a list index by adding the same window offset used
                // when plotting: idx 0 with 200 slots reads timestamp 56.
                return ConvertTimestampToTime(timeHistoryValues.get(Math.max(timeHistoryValues.size() - 144, 0) + (int) value));
            }
        });
        xAxis.setEnabled(true);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        final ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); dataSets.add(set2); dataSets.add(set4);

        lineChart.setDrawMarkers(true);
        HashrateMarkerView mv = new HashrateMarkerView(activity, miner.getType(), lineChart,
                R.layout.hashrate_marker_view_layout,
                timeHistoryValues, reportHashrateRaw, currentHashrateRaw, averageHashrateRaw,
                workerHashrate);
        // The marker receives the worker series, but worker display is switched off.
        mv.setShowWorkers(false);
        lineChart.setMarker(mv);

        Legend legend = lineChart.getLegend();
        legend.setXEntrySpace(12);
        legend.setTextSize(11);
        legend.setTextColor(Color.WHITE);

        legend.setWordWrapEnabled(true);
        lineChart.resetViewPortOffsets();
        // The data is assigned in a posted runnable, so it runs on the view's thread after any
        // pending layout pass, then redraws the chart.
        lineChart.post(new Runnable() {
            @Override
            public void run() {
                LineData data = new LineData(dataSets);
                lineChart.setData(data);
                lineChart.invalidate();
            }
        });


    }

    /**
     * Treats the value as Unix seconds and formats it as 24-hour HH:mm in the device's default
     * time zone; 3600 gives 01:00 in a UTC zone.
     */
    private String ConvertTimestampToTime(long value) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(value * 1000);
        CharSequence date = DateFormat.format("HH:mm", mCalendar.getTime());
        return date.toString();
    }

    /**
     * Builds the share bar chart over the same trailing 144-slot window as the line chart. Each
     * bar is a stack of {valid, 0, 0}, so only valid shares are drawn, with one colour and one
     * label; stale and invalid counts appear only through the marker's entries.
     */
    private void DrawGraphShares(Activity activity) {
        barChart.resetViewPortOffsets();
        barChart.invalidate();
        barChart.removeAllViews();
        barChart.setDragEnabled(true);
        barChart.getDescription().setText("");
        barChart.setScaleEnabled(false);
        barChart.setSelected(false);
        Legend legend = barChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setXEntrySpace(12);
        legend.setTextSize(11);
        barChart.getAxisRight().setTextColor(Color.TRANSPARENT);
        barChart.getLegend().setTextColor(Color.WHITE);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.colorWhite));
        // Label spacing and idx-to-timestamp mapping match the hashrate chart, so both charts show
        // the same times.
        xAxis.setGranularity(timeHistoryValues.size() / 8);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ConvertTimestampToTime(timeHistoryValues.get(Math.max(timeHistoryValues.size() - 144, 0) + (int) value));
            }
        });
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // Counts cannot be negative, so the axis is pinned at zero, and its labels are rounded to
        // whole numbers.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DecimalFormat("0").format(value);
            }
        });

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setGranularity(1f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.resetAxisMinimum();
        rightAxis.setEnabled(false);

        ArrayList<BarEntry> shareEntries = new ArrayList<>();
        ArrayList<Entry> validEntries = new ArrayList<>();
        ArrayList<Entry> staleEntries = new ArrayList<>();
        ArrayList<Entry> invalidEntries = new ArrayList<>();
        int idx = 0;
        // The window is sized from reportHashrateValues and indexes shareValues; both grow
        // together in GetDataHistory, so their lengths match.
        int start = reportHashrateValues.size() - 144;
        if (start < 0) start = 0;
        for (int i = start; i < reportHashrateValues.size(); i++, idx++) {
            float valid = shareValues.get(i)[0];
            float stale = shareValues.get(i)[1];
            float invalid = shareValues.get(i)[2];
            shareEntries.add(new BarEntry(idx, new float[]{valid, 0, 0}));

            validEntries.add(new Entry(idx, valid));
            staleEntries.add(new Entry(idx, stale));
            invalidEntries.add(new Entry(idx, invalid));
        }

        int[] colors = new int[]{getResources().getColor(R.color.valid)};
        BarDataSet set1 = new BarDataSet(shareEntries, "");
        set1.setDrawIcons(false);
        set1.setStackLabels(new String[]{getString(R.string.valid)});
        set1.setColors(colors);
        barChart.getDescription().setTextColor(getResources().getColor(R.color.colorWhite));
        BarData data = new BarData(set1);
        data.setValueTextColor(Color.TRANSPARENT);
        data.setBarWidth(.6f);
        // Unlike the line chart, the data is set straight away with no posted runnable.
        barChart.setData(data);
        barChart.setFitBars(true);
        barChart.getData().setHighlightEnabled(true);

        barChart.setDrawMarkers(true);
        ShareMarkerView mv = new ShareMarkerView(activity, barChart, R.layout.share_marker_view_layout, timeHistoryValues,
                validEntries, staleEntries, invalidEntries);
        barChart.setMarker(mv);
    }

    /**
     * Fills the headline text views from currentStats. The hashrate strings come formatted from
     * CurrentStats; rating and valid shares show at most one decimal (3.14 becomes 3.1), and last
     * seen gets an " m" suffix.
     */
    private void SetView() {

        reported_hashrate.setText(currentStats.getReportedHashrateDisplay());
        current_hashrate.setText(currentStats.getCurrentHashrateDisplay());
        average_hashrate.setText(currentStats.getAverageHashrateDisplay());

        rating.setText(new DecimalFormat("0.#").format(currentStats.getRating()));
        valid_shares.setText(new DecimalFormat("0.#").format(currentStats.getValidShares()));
        last_screen.setText(String.valueOf(currentStats.getLastSeen()) + " m");
    }

    private String convertCurrency(double number) {
        DecimalFormat mFormat;
        if (number >= 1000000000) {
            mFormat = new DecimalFormat("###,###.###");
            return mFormat.format(number / 1000000000) + " B";
        } else if (number >= 10000) {
            mFormat = new DecimalFormat("###,###");
            return mFormat.format(number);
        } else {
            mFormat = new DecimalFormat("#.##");
            return mFormat.format(number);
        }
    }

    private String GetDate(long uLong) {
        String date = "";
        try {
            Date expiry = new Date(uLong * 1000);
            TimeZone tz = Calendar.getInstance().getTimeZone();
            SimpleDateFormat dtf = new SimpleDateFormat("EEE, dd MMM, HH:mm");
            dtf.setTimeZone(tz);
            date = dtf.format(expiry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Posting to the progress bar lets this run from any thread; the visibility change happens on
     * the view's thread.
     */
    @Override
    public void showProgress() {
        progressbar.post(new Runnable() {
            @Override
            public void run() {
                progressbar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Also posted to the view's thread, so a hide issued after a show is applied in the same
     * order.
     */
    @Override
    public void hideProgress() {
        progressbar.post(new Runnable() {
            @Override
            public void run() {
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void tabMinerSelected() {

    }

    @Override
    public void unlockItemMenu() {

    }
}
