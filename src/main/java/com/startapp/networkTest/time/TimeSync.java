/*
 * Estimates true wall-clock time from an NTP query or the latest GPS location fix, falling back to
 * the device clock. Each source stores a reference time and the elapsedRealtime at which it was
 * taken, so the current time is that reference plus the monotonic time since then. getTimeInfo and
 * getCurrentTimeMillis read the shared instance from NetworkTestCore. Both prefer GPS when its fix
 * is newer than the NTP sync, and request a background NTP refresh when the sync is older than
 * eight hours or no source exists. NtpTask runs the query on an executor and sets fetching around
 * it.
 */
package com.startapp.networkTest.time;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.DateUtils;
import com.startapp.networkTest.NetworkTestCore;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.ThreadExecutors;
import com.startapp.sdk.util.date.DateComponents;

import java.util.TimeZone;

public class TimeSync
{
    /**
     * Set and cleared in onPreExecute and onPostExecute so that maybeResync cannot start a second
     * task while one is in flight.
     */
    private boolean fetching = false;
    private boolean ntpSynced = false;
    private boolean gpsSynced = false;
    /**
     * -1 until the first NTP sync, so any GPS fix compares as newer until then.
     */
    private long ntpSyncElapsedMillis = -1L;
    private long ntpTimeMillis = -1L;
    private long gpsFixElapsedMillis = -1L;
    private long gpsTimeMillis = -1L;

    private NtpClient ntpClient = new NtpClient();
    /**
     * Starts at 0 and is set only when requestTime returns false, so the 30-second throttle in
     * maybeResync counts from the last failed request.
     */
    private long lastAttemptElapsedMillis;


    public TimeSync()
    {
        if (NetworkTestCore.getConfig().isTimeSyncEnabled()) {
            startNtpTask();
        }

    }

    private void startNtpTask() {

        // executeOnExecutor exists only from API 11, so older releases use the default execute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new NtpTask().execute(new Void[0]);
        } else {
            new NtpTask().executeOnExecutor(ThreadExecutors.getInstance().getExecutor(), new Void[0]);
        }

    }

    private void maybeResync() {
        // Refreshes only when enabled, with no task in flight, more than 30000 ms after the last
        // failed attempt; e.g. a failure at elapsed 100000 blocks retries until after 130000.
        if (NetworkTestCore.getConfig().isTimeSyncEnabled() && !this.fetching && SystemClock.elapsedRealtime() - this.lastAttemptElapsedMillis > 30000L) {
            this.startNtpTask();
        }

    }

    public static TimeInfo getTimeInfo() {
        TimeSync sync = NetworkTestCore.getTimeSync();
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.IsSynced = sync.ntpSynced || sync.gpsSynced;
        long timestamp;
        // GPS wins only if its fix is newer than the NTP sync; 28800000 ms is eight hours, and
        // even in this branch the NTP sync age decides whether to refresh.
        if (sync.gpsSynced && sync.gpsFixElapsedMillis > sync.ntpSyncElapsedMillis) {
            if (SystemClock.elapsedRealtime() - sync.ntpSyncElapsedMillis > 28800000L) {
                sync.maybeResync();
            }

            // E.g. GPS time 1000000 taken at elapsed 5000 and read at elapsed 8000 gives 1003000.
            timestamp = sync.gpsTimeMillis + (SystemClock.elapsedRealtime() - sync.gpsFixElapsedMillis);
            // Positive drift means the device clock runs ahead of the estimate.
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - timestamp;
            // Equals the monotonic time elapsed since the GPS fix was recorded.
            timeInfo.MillisSinceLastSync = timestamp - sync.gpsTimeMillis;
            timeInfo.TimeSource = TimeSources.GPS;

        } else if (sync.ntpSynced) {
            if (SystemClock.elapsedRealtime() - sync.ntpSyncElapsedMillis > 28800000L) {
                sync.maybeResync();
            }

            timestamp = sync.ntpTimeMillis + (SystemClock.elapsedRealtime() - sync.ntpSyncElapsedMillis);
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - timestamp;
            timeInfo.MillisSinceLastSync = timestamp - sync.ntpTimeMillis;
            timeInfo.TimeSource = TimeSources.NTP;
        } else {
            // With no synced source, drift and time since sync keep TimeInfo's defaults.
            sync.maybeResync();
            timestamp = System.currentTimeMillis();
            timeInfo.TimeSource=TimeSources.Device;
        }

        timeInfo.TimestampTableau = DateUtils.formatTableau(timestamp);
        timeInfo.TimestampDateTime = DateUtils.formatDateTime(timestamp);
        // Converts the zone offset from milliseconds to hours; e.g. 3600000 gives 1.0.
        timeInfo.TimestampOffset = TimeZone.getDefault().getOffset(timestamp) / 1000.0F / 60.0F / 60.0F;
        timeInfo.TimestampMillis = timestamp;
        DateComponents datecom=DateUtils.getDateComponents(timestamp);
        timeInfo.year=datecom.year;
        timeInfo.month=datecom.month;
        timeInfo.day=datecom.day;
        timeInfo.hour=datecom.hour;
        timeInfo.minute=datecom.minute;
        timeInfo.second=datecom.second;
        timeInfo.millisecond=datecom.millisecond;
        return timeInfo;
    }

    /**
     * Same source choice and refresh rules as getTimeInfo, returning only the millisecond
     * timestamp.
     */
    public static long getCurrentTimeMillis() {
        TimeSync sync = NetworkTestCore.getTimeSync();
        if (sync.gpsSynced && sync.gpsFixElapsedMillis > sync.ntpSyncElapsedMillis) {
            if (SystemClock.elapsedRealtime() - sync.ntpSyncElapsedMillis > 28800000L) {
                sync.maybeResync();
            }

            return sync.gpsTimeMillis + (SystemClock.elapsedRealtime() - sync.gpsFixElapsedMillis);
        } else if (sync.ntpSynced) {
            if (SystemClock.elapsedRealtime() - sync.ntpSyncElapsedMillis > 28800000L) {
                sync.maybeResync();
            }

            return sync.ntpTimeMillis + (SystemClock.elapsedRealtime() - sync.ntpSyncElapsedMillis);
        } else {
            sync.maybeResync();
            return System.currentTimeMillis();
        }
    }

    public final void onLocationChanged(Location location) {
        this.gpsTimeMillis = location.getTime();
        // Stamped with the elapsedRealtime at which this method runs, not with the fix's own
        // elapsed time.
        this.gpsFixElapsedMillis = SystemClock.elapsedRealtime();
        this.gpsSynced = true;
    }

    final class NtpTask extends AsyncTask {


        @Override
        protected final Object doInBackground(Object[] pars) {
            return queryNtp();
        }

        @Override
        protected final void onPreExecute() {
            fetching = true;
        }

        private Void queryNtp() {
            try {
                if (ntpClient.requestTime("0.de.pool.ntp.org")) {

                    long ntpTime = ntpClient.getNtpTime();
                    // Accept only plausible timestamps
                    if (ntpTime > 1458564533202L && ntpTime < 3468524400000L) {
                        ntpSyncElapsedMillis = SystemClock.elapsedRealtime();
                        ntpTimeMillis = ntpTime;
                        ntpSynced = true;
                    }
                } else {
                    lastAttemptElapsedMillis = SystemClock.elapsedRealtime();
                }
            } catch (Throwable ignored) {
            }

            // Errors are swallowed; onPostExecute still clears fetching, so later resyncs are not
            // blocked.
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            fetching = false;
        }
    }
}
