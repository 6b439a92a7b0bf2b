/*
 * Shows pool and network statistics for the first active miner stored in preferences. onCreate
 * finds that miner, seeds a map of completion and error flags, then starts two asynchronous
 * requests against the miner's endpoint. Each callback writes parsed numbers into fields, marks
 * its own request done and calls ShowResult. Only when both requests are marked done does
 * ShowResult hide the progress bar. It then shows one toast, with a connection error first, a
 * parsing error next and no data last, or otherwise fills the text views with formatted values.
 */
package com.daltelio.twominers.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltelio.twominers.CustomApp;
import com.daltelio.twominers.MyPreferences;
import com.daltelio.twominers.R;
import com.daltelio.twominers.WebService;
import com.daltelio.twominers.models.CurrentStats;
import com.daltelio.twominers.models.IProgressDisplay;
import com.daltelio.twominers.models.Miner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PoolStatsActivity extends ActivityBase implements IProgressDisplay
{
    /**
     * The server puts this text in "data" instead of an object; equals only matches when "data" is
     * a string with exactly this text.
     */
    final String NO_DATA = "NO DATA";

    Miner miner;

    View progressbar;
    TextView title_pooltitle;
    TextView textView_hashrate;
    TextView textView_miners;
    TextView textView_workers;
    TextView textView_difficulty;
    TextView textView_blockhour;
    TextView textView_lastblock;

    /**
     * Shared by both callbacks and read by ShowResult; every key must be present before ShowResult
     * unboxes it with == true, or it throws NullPointerException.
     */
    HashMap<String, Boolean> responses;

    /**
     * Filled by the callbacks; a field the server omits keeps its previous value, which is 0 at
     * start, and ShowResult displays whatever is here.
     */
    double hashRate = 0;
    long miners = 0;
    long difficulty = 0;
    long workers = 0;
    double blocksPerHour = 0;
    long lastBlockNumber = 0;
    long lastBlockTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool_stats);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        progressbar = findViewById(R.id.progressbar);

        title_pooltitle = findViewById(R.id.title_pooltitle);

        textView_hashrate = findViewById(R.id.textView_hashrate);
        textView_miners = findViewById(R.id.textView_miners);
        textView_workers = findViewById(R.id.textView_workers);
        textView_difficulty = findViewById(R.id.textView_difficulty);
        textView_blockhour = findViewById(R.id.textView_blockhour);
        textView_lastblock = findViewById(R.id.textView_lastblock);

        responses = new HashMap<>();

        // With no active miner nothing is requested, the progress bar is never shown and the views
        // keep whatever the layout gives them.
        miner = GetMinerIdActive();
        if(miner != null)
        {
            // getListener returns this activity, so the check always passes.
            if (getListener() != null) getListener().showProgress();
            title_pooltitle.setText(miner.getCoinName() + " " + getString(R.string.mining_pool));
            // Both completion flags start false so ShowResult waits for the second callback; all
            // error flags start false so only a flag a callback sets can pick the message.
            responses.put("GetPoolStats", false);
            responses.put("GetNetworkStats", false);

            responses.put("isNoData", false);
            responses.put("isParsingError", false);
            responses.put("isConnectError", false);
            GetPoolStats();
            GetNetworkStats();
        }

        showAds();
    }

    /**
     * Walks the saved miners in order and returns the first whose isActive is true; returns null
     * when the list is null, empty or has no active miner.
     */
    private Miner GetMinerIdActive()
    {
        ArrayList<Miner> idMiners = MyPreferences.getInstance().GetIdMiners();
        if (idMiners != null && !idMiners.isEmpty())
        {
            for (int i = 0; i < idMiners.size(); i++)
            {
                if(idMiners.get(i).isActive() == true)
                {
                    return idMiners.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Builds a Retrofit client on the miner's endpoint with the app's shared HTTP client and
     * enqueues the pool request; all parsing happens in the callback.
     */
    private void GetPoolStats()
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(miner.getEndpoint())
                .client(CustomApp.getHttpClient())
                .build();

        WebService service = retrofit.create(WebService.class);
        Call<ResponseBody> call = service.GetPoolStats();
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    // Retrofit gives a null body for non-2xx responses, so string() throws and the
                    // outer catch counts it as a parsing error, not a connect error.
                    String serverResponse = response.body().string();
                    JSONObject jsonObject = new JSONObject(serverResponse);
                    // A missing "data" key makes get throw, which also ends up as a parsing error.
                    if(jsonObject.get("data").equals(NO_DATA))
                    {
                        responses.put("isNoData", true);
                    }
                    else
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing poolStats object fails the whole response, while each field
                        // below may be absent on its own.
                        JSONObject poolStats = data.getJSONObject("poolStats");
                        // Missing individual fields keep their previous values
                        try{hashRate = poolStats.getDouble("hashRate");} catch (Exception e){}
                        try{miners = poolStats.getLong("miners");} catch (Exception e){}
                        try{workers = poolStats.getLong("workers");} catch (Exception e){}
                        try{blocksPerHour = poolStats.getDouble("blocksPerHour");} catch (Exception e){}

                        try
                        {
                            // Only the first element is read as the latest block; an empty or
                            // missing array leaves the previous block values.
                            JSONArray minedBlocks = data.getJSONArray("minedBlocks");
                            lastBlockNumber = minedBlocks.getJSONObject(0).getLong("number");
                            lastBlockTime = minedBlocks.getJSONObject(0).getLong("time");
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                catch (Exception e)
                {
                    responses.put("isParsingError", true);
                }

                // Marked done even after a parsing error so ShowResult can still finish once the
                // other request completes.
                responses.put("GetPoolStats", true);
                ShowResult(responses);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Transport failures, such as no connection or a timeout, set the connect error
                // flag, which ShowResult ranks above the other outcomes.
                responses.put("isConnectError", true);
                responses.put("GetPoolStats", true);
                ShowResult(responses);
            }
        });
    }

    /**
     * Same pattern as GetPoolStats, but only difficulty is read from "data".
     */
    private void GetNetworkStats()
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(miner.getEndpoint())
                .client(CustomApp.getHttpClient())
                .build();

        WebService service = retrofit.create(WebService.class);
        Call<ResponseBody> call = service.GetNetworkStats();
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    String serverResponse = response.body().string();
                    JSONObject jsonObject = new JSONObject(serverResponse);
                    if(jsonObject.get("data").equals(NO_DATA))
                    {
                        responses.put("isNoData", true);
                    }
                    else
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing difficulty keeps its previous value, 0 at start.
                        try{difficulty = data.getLong("difficulty");} catch (Exception e){}
                    }
                }
                catch (Exception e)
                {
                    responses.put("isParsingError", true);
                }

                responses.put("GetNetworkStats", true);
                ShowResult(responses);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                responses.put("isConnectError", true);
                responses.put("GetNetworkStats", true);
                ShowResult(responses);
            }
        });
    }

    /**
     * Each callback calls this, so the first to finish returns without effect and the second
     * renders. For example, if the pool request parses but the network request fails,
     * isConnectError wins and the views stay unchanged.
     */
    public void ShowResult(HashMap<String, Boolean> responses)
    {
        if(responses.get("GetPoolStats") == true && responses.get("GetNetworkStats") == true)
        {
            if (getListener() != null) getListener().hideProgress();

            if (responses.get("isConnectError") == true)
            {
                CustomApp.showToast("Couldn't get data from server!");
            }
            else if (responses.get("isParsingError") == true)
            {
                CustomApp.showToast("Sorry, some data error!");
            }
            else if (responses.get("isNoData") == true)
            {
                CustomApp.showToast("Sorry, no found data!");
            }
            else
            {
                // hashRate is narrowed to float for CurrentStats. "###,###" groups thousands, so
                // 12345 becomes "12,345" with the locale's separator. "#.##" keeps up to two
                // decimals, so 1.256 becomes "1.26".
                textView_hashrate.setText(CurrentStats.ChangeHashrateDisplay(miner.getType(), (float) hashRate));
                textView_miners.setText(new DecimalFormat("###,###").format(miners));
                textView_workers.setText(new DecimalFormat("###,###").format(workers));
                textView_blockhour.setText(new DecimalFormat("#.##").format(blocksPerHour));
                // The long difficulty widens to float, which keeps about seven significant digits;
                // that is enough for the two-decimal scaled output.
                textView_difficulty.setText(ChangeDifficulty(difficulty));
                textView_lastblock.setText(new DecimalFormat("#").format(lastBlockNumber));
            }
        }
    }

    /**
     * Divides by 1000 step by step and keeps the label of the largest unit whose quotient is at
     * least 1, with at most two decimals. For example, 4,520,000,000 gives kilo 4,520,000, mega
     * 4520, giga 4.52 and tera below 1, so the result is "4.52 G". 999.5 stays "999.5", and
     * anything beyond P stays in P.
     */
    public static String ChangeDifficulty(float value)
    {
        String n = new DecimalFormat("#.##").format(value);
        float kilo = value / 1000;
        if(kilo >= 1)
        {
            n = new DecimalFormat("#.##").format(kilo) + " K";
            double mega = kilo / 1000.0;
            if(mega >= 1)
            {
                n = new DecimalFormat("#.##").format(mega) + " M";
                double giga = mega / 1000;
                if(giga >= 1)
                {
                    n = new DecimalFormat("#.##").format(giga) + " G";
                    double tera = giga / 1000;
                    if(tera >= 1)
                    {
                        n = new DecimalFormat("#.##").format(tera) + " T";
                        double peta = tera / 1000;
                        if(peta >= 1)
                        {
                            n = new DecimalFormat("#.##").format(peta) + " P";
                        }
                    }
                }
            }
        }
        return n;
    }

    @Override
    public void tabMinerSelected()
    {

    }

    @Override
    public void unlockItemMenu() {

    }

    /**
     * Posting to the view runs the visibility change on the UI thread whatever thread calls this.
     */
    @Override
    public void showProgress()
    {
        progressbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressbar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress()
    {
        progressbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the activity itself as the progress display, so showProgress and hideProgress act on
     * this screen's bar.
     */
    IProgressDisplay getListener()
    {
        return this;
    }
}
