/*
 * Application subclass that stores itself in a static field on creation, so static helpers can
 * show short toasts and share one OkHttpClient.
 */
package com.daltelio.twominers;

import android.app.Application;
import android.widget.Toast;

import okhttp3.OkHttpClient;

public class CustomApp extends Application {
    static CustomApp instance;
    private static final OkHttpClient httpClient = new OkHttpClient();

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, instance is null, so showToast and MyPreferences fail if used earlier.
        instance = this;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static void showToast(String text) {
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }
}
