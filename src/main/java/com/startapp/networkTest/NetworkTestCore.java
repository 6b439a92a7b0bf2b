/*
 * Keeps process-wide singletons for the network test code: a Config created at class load with
 * time sync on by default, and a TimeSync created on first request.
 */
package com.startapp.networkTest;

import com.startapp.networkTest.time.TimeSync;

public class NetworkTestCore {
    private static final Config config = new Config();
    private static TimeSync timeSync;

    public static Config getConfig() {
        return config;
    }

    /**
     * Synchronized so that concurrent first calls create only one TimeSync.
     */
    public static synchronized TimeSync getTimeSync() {
        if (timeSync == null) {
            timeSync = new TimeSync();
        }
        return timeSync;
    }

    public static class Config {
        private boolean timeSyncEnabled = true;

        public boolean isTimeSyncEnabled() {
            return timeSyncEnabled;
        }
    }
}
