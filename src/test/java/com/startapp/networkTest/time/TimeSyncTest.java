/*
 * Takes TimeSync through its three sources. While the NTP server property points at a port nobody
 * answers, TimeSync reports unsynced device time. Once an SNTP server running 5 s ahead answers,
 * it reports NTP time with a −5000 ms drift and a corrected current time. A GPS fix dated later
 * then takes over. Background work is awaited by polling the shared executor's active count or the
 * synced flag.
 */
package com.startapp.networkTest.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.daltelio.twominers.AppLauncher;
import com.startapp.networkTest.NetworkTestCore;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.ThreadExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {
    @Test
    public void deviceTimeUntilNtpAnswersThenNtpTimeUntilANewerGpsFix() throws Exception {
        // Port 0 lets the OS pick a free loopback port. The socket closes when the try block ends,
        // so the address points where no server answers.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            System.setProperty(NtpClient.SERVER_PROPERTY, "127.0.0.1:" + silent.getLocalPort());
        }
        // The first call starts a background sync attempt; the wait lets that attempt finish
        // before the result is read.
        TimeSync.getTimeInfo();
        AppLauncher.idleUntil(() -> ((ThreadPoolExecutor) ThreadExecutors.getInstance().getExecutor()).getActiveCount() == 0);
        TimeInfo device = TimeSync.getTimeInfo();
        assertEquals(TimeSources.Device, device.TimeSource);
        assertFalse(device.IsSynced);
        // Device time must lie within 1 s of the system clock.
        assertEquals(System.currentTimeMillis(), device.TimestampMillis, 1000);

        try (SntpServerStandIn ntp = new SntpServerStandIn(5000)) {
            System.setProperty(NtpClient.SERVER_PROPERTY, ntp.getAddress());
            // Moves the main looper's clock 31 s forward before asking again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            TimeSync.getTimeInfo();
            // Polls until the server's answer has been applied.
            AppLauncher.idleUntil(() -> TimeSync.getTimeInfo().IsSynced);
        } finally {
            // The property is cleared in finally, so a failure does not leave the address set for
            // other tests.
            System.clearProperty(NtpClient.SERVER_PROPERTY);
        }
        TimeInfo ntp = TimeSync.getTimeInfo();
        assertEquals(TimeSources.NTP, ntp.TimeSource);
        // Drift is device time minus reference time. A server 5000 ms ahead gives −5000, with 500
        // ms of slack for timing.
        assertEquals(-5000, ntp.DeviceDriftMillis, 500);
        assertEquals(System.currentTimeMillis() + 5000, TimeSync.getCurrentTimeMillis(), 500);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ntp.TimestampMillis);
        assertEquals(calendar.get(Calendar.YEAR), ntp.year);
        // The month is counted from 1, unlike Calendar.MONTH. The fields follow the default time
        // zone, as Calendar.getInstance does.
        assertEquals(calendar.get(Calendar.MONTH) + 1, ntp.month);
        assertEquals(calendar.get(Calendar.DAY_OF_MONTH), ntp.day);
        assertEquals(calendar.get(Calendar.HOUR_OF_DAY), ntp.hour);
        assertEquals(calendar.get(Calendar.MINUTE), ntp.minute);
        assertEquals(calendar.get(Calendar.SECOND), ntp.second);
        assertEquals(calendar.get(Calendar.MILLISECOND), ntp.millisecond);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A fix 10 s ahead of the device must switch the source to GPS with a drift of −10000.
        fix.setTime(System.currentTimeMillis() + 10000);
        NetworkTestCore.getTimeSync().onLocationChanged(fix);
        TimeInfo gps = TimeSync.getTimeInfo();
        assertEquals(TimeSources.GPS, gps.TimeSource);
        assertEquals(-10000, gps.DeviceDriftMillis, 500);
    }
}
