/*
 * Callback for one ping result: time since start and round-trip time, both in milliseconds.
 */
package com.startapp.networkTest.ping;

public interface PingListener {
    void onPingResult(long millisSinceStart, long roundTripMillis);
}
