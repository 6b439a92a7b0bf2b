// Stand-in for an NTP server, since pool.ntp.org can't be reached here: an SNTP server on a loopback port
// that answers with this machine's clock plus the offset that it is given.
package com.startapp.networkTest.time;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class SntpServerStandIn implements Closeable {
    private final DatagramSocket socket;

    public SntpServerStandIn(long offsetMillis) throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> serve(offsetMillis));
        thread.setDaemon(true);
        thread.start();
    }

    public String getAddress() {
        return socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    private void serve(long offsetMillis) {
        try {
            while (true) {
                DatagramPacket request = new DatagramPacket(new byte[48], 48);
                socket.receive(request);
                long now = System.currentTimeMillis() + offsetMillis;
                ByteBuffer answer = ByteBuffer.allocate(48);
                // version 3, mode 4 (server), stratum 1
                answer.put(0, (byte) 0x1C).put(1, (byte) 1);
                answer.putLong(24, ByteBuffer.wrap(request.getData()).getLong(40));
                // Receive and transmit times are the same here, so this server adds no processing
                // delay to the measured round trip.
                NtpClient.writeTimestamp(answer, 32, now);
                NtpClient.writeTimestamp(answer, 40, now);
                socket.send(new DatagramPacket(answer.array(), 48, request.getSocketAddress()));
            }
        } catch (IOException closed) {
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
