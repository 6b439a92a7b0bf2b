package com.daltelio.twominers;

import android.app.Application;
import android.widget.Toast;

import okhttp3.OkHttpClient;

public class CustomApp extends Application {
    static CustomApp instance;
    private static OkHttpClient httpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null)
            httpClient = new OkHttpClient();
        return httpClient;
    }

    public static void showToast(String text) {
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }
}
