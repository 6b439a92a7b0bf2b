/*
 * Opens a worker details screen from intent extras. It reads the worker name and five numbers,
 * each defaulting to 0. If a name is present, it embeds a FragmentWorkerDetails built from those
 * values; otherwise it shows a no-data toast and closes.
 */
package com.daltelio.twominers.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.daltelio.twominers.CustomApp;
import com.daltelio.twominers.R;
import com.daltelio.twominers.fragments.FragmentWorkerDetails;

public class WorkerDetailsActivity extends ActivityBase
{
    FragmentWorkerDetails fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_details);

        double reportedHashrate = 0;
        double currentHashrate = 0;
        double averageHashrate = 0;
        double rating = 0;
        double lastShare = 0;
        String name = "";
        // Errors while reading extras are swallowed, and values already read before the failure
        // are kept.
        try
        {
            name = getIntent().getStringExtra("name");
            reportedHashrate = getIntent().getDoubleExtra("reportedHashrate", 0);
            currentHashrate = getIntent().getDoubleExtra("currentHashrate", 0);
            averageHashrate = getIntent().getDoubleExtra("averageHashrate", 0);
            rating = getIntent().getDoubleExtra("rating", 0);
            lastShare = getIntent().getDoubleExtra("lastShare", 0);
        }
        catch (Exception e){}
        // A null or empty name means no worker was passed, so the screen finishes right after the
        // toast.
        if(name != null && !name.isEmpty())
        {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            fragment = FragmentWorkerDetails.newInstance(name, reportedHashrate, currentHashrate, averageHashrate, rating, lastShare);
            ft.replace(R.id.fragment_content, fragment);
            // commitAllowingStateLoss commits even after state has been saved, so the fragment may
            // be lost if the activity is restored.
            ft.commitAllowingStateLoss();

            showAds();
        }
        else
        {
            CustomApp.showToast("Sorry, no found data!");
            finish();
        }
    }
}
