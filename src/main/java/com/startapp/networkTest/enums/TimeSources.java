/*
 * Names the source a TimeInfo reading came from: a GPS fix, an NTP server or the device clock.
 */
package com.startapp.networkTest.enums;

public enum TimeSources {
    GPS, NTP, Device
}
