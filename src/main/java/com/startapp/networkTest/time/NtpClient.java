/*
 * Queries an NTP server over UDP and stores an estimate of the current time in Unix milliseconds,
 * readable through getNtpTime once requestTime has returned true. A system property can replace
 * the given host, and either may end in a :port suffix.
 */
package com.startapp.networkTest.time;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class NtpClient {
    public static final String SERVER_PROPERTY = "startapp.ntp.server";
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MILLIS = 5000;
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private long ntpTime;

    public boolean requestTime(String host) {
        String server = System.getProperty(SERVER_PROPERTY, host);
        int colon = server.lastIndexOf(':');
        // For "host:1123" the port is 1123; a non-numeric suffix throws and is caught below as a
        // failure.
        int port = colon < 0 ? NTP_PORT : Integer.parseInt(server.substring(colon + 1));
        String address = colon < 0 ? server : server.substring(0, colon);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            socket.connect(InetAddress.getByName(address), port);
            ByteBuffer request = ByteBuffer.allocate(48);
            // version 3, mode 3 (client)
            request.put(0, (byte) 0x1B);
            long requestTime = System.currentTimeMillis();
            // The client's send time goes at offset 40; a genuine reply echoes it as the originate
            // timestamp at offset 24, compared below.
            writeTimestamp(request, 40, requestTime);
            socket.send(new DatagramPacket(request.array(), 48));
            DatagramPacket response = new DatagramPacket(new byte[48], 48);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            ByteBuffer answer = ByteBuffer.wrap(response.getData());
            int mode = answer.get(0) & 0x7;
            int stratum = answer.get(1) & 0xFF;
            // Rejects short replies, modes other than server (4) or broadcast (5), stratum 0 or
            // above 15, and replies whose echoed timestamp does not match the request.
            if (response.getLength() < 48 || (mode != 4 && mode != 5) || stratum == 0 || stratum > 15
                    || answer.getLong(24) != request.getLong(40)) {
                return false;
            }
            long receiveTime = readTimestamp(answer, 32);
            long transmitTime = readTimestamp(answer, 40);
            // Elapsed time minus the server's holding time, e.g. sent at 1000, answered at 1100,
            // server held it from 5000 to 5020: round trip 80, so ntpTime is 5020 + 40 = 5060.
            long roundTrip = (responseTime - requestTime) - (transmitTime - receiveTime);
            ntpTime = transmitTime + roundTrip / 2;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public long getNtpTime() {
        return ntpTime;
    }

    static long readTimestamp(ByteBuffer buffer, int offset) {
        long seconds = buffer.getInt(offset) & 0xFFFFFFFFL;
        long fraction = buffer.getInt(offset + 4) & 0xFFFFFFFFL;
        // NTP counts seconds from 1900, so subtracting 2208988800 moves to 1970; the fraction is
        // in units of 1/2^32 s, so 0x80000000 gives 500 ms.
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    static void writeTimestamp(ByteBuffer buffer, int offset, long millis) {
        // The int cast keeps the low 32 bits, which matches NTP's unsigned 32-bit seconds field.
        buffer.putInt(offset, (int) (millis / 1000 + SECONDS_1900_TO_1970));
        buffer.putInt(offset + 4, (int) (millis % 1000 * 0x100000000L / 1000));
    }
}
