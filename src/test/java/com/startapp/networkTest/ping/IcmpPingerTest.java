/*
 * Runs IcmpPinger with the OS layer replaced by ShadowLoopbackIcmpOs. Each of three pings to
 * loopback must yield a non-negative round trip, and an address that never replies must yield -1
 * for each. IcmpPacketBuilder must write exactly the expected echo-request bytes and vary its
 * payloads.
 */
package com.startapp.networkTest.ping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoopbackIcmpOs.class)
public class IcmpPingerTest {
    private static List<Long> ping(InetAddress address) {
        // A copy-on-write list, so the test can read the results whatever thread the listener runs
        // on.
        List<Long> roundTrips = new CopyOnWriteArrayList<>();
        // The 3 is the ping count, matching the three results each test expects.
        IcmpPinger pinger = new IcmpPinger(address, 3, 100, 300, 32);
        pinger.setListener((millisSinceStart, roundTripMillis) -> roundTrips.add(roundTripMillis));
        // Results are read as soon as sendPings returns. It must therefore return only after every
        // ping has been answered or given up.
        pinger.sendPings();
        return roundTrips;
    }

    @Test
    public void loopbackAnswersEveryPing() {
        List<Long> roundTrips = ping(InetAddress.getLoopbackAddress());
        assertEquals(3, roundTrips.size());
        for (long roundTrip : roundTrips)
            assertTrue(roundTrip >= 0);
    }

    @Test
    public void unansweredPingsAreReportedLost() throws Exception {
        // Each unanswered ping must reach the listener as -1 rather than being skipped.
        assertEquals(Arrays.asList(-1L, -1L, -1L), ping(InetAddress.getByAddress(new byte[]{(byte) 192, 0, 2, 1})));
    }

    @Test
    public void packetIsAnEchoRequestWithItsChecksum() {
        ByteBuffer packet = new IcmpPacketBuilder((byte) 8).buildPacket((short) 5, (short) 0x7777, new byte[]{1, 2, 3});
        // The bytes are compared whole, so any change to the header layout, byte order or checksum
        // fails here.
        byte[] expected = {8, 0, 0x7C, (byte) 0x81, 0x77, 0x77, 0, 5, 1, 2, 3};
        byte[] actual = new byte[packet.remaining()];
        packet.get(actual);
        assertArrayEquals(expected, actual);
        // Two 32-byte payloads must differ.
        assertFalse(Arrays.equals(IcmpPacketBuilder.createPayload(32), IcmpPacketBuilder.createPayload(32)));
    }
}
