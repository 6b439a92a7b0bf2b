/*
 * Rebuilds the saved list of miners from the app's private shared preferences, where it is kept as
 * one JSON array string, each element holding id, type, endpoint and an optional active flag. It
 * reads through CustomApp.instance, so it works only after the application has been created.
 */
package com.daltelio.twominers;

import android.content.Context;

import com.daltelio.twominers.models.Miner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyPreferences {
    public static final String PREFERENCES_NAME = "twominers";
    public static final String ID_MINERS = "idMiners";
    private static final MyPreferences instance = new MyPreferences();

    public static MyPreferences getInstance() {
        return instance;
    }

    public ArrayList<Miner> GetIdMiners() {
        ArrayList<Miner> miners = new ArrayList<>();
        try {
            // A missing key falls back to "[]", which gives an empty list rather than null.
            JSONArray array = new JSONArray(CustomApp.instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(ID_MINERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                miners.add(new Miner(object.getString("id"), Miner.CoinType.valueOf(object.getString("type")),
                        object.getString("endpoint"), object.optBoolean("active")));
            }
        } catch (JSONException e) {
            // One malformed element discards the whole list; a type name not in CoinType makes
            // valueOf throw IllegalArgumentException, which this catch does not handle.
            return null;
        }
        return miners;
    }
}
