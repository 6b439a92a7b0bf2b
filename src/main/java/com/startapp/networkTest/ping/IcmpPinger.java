/*
 * Sends ICMP echo requests to one address over a datagram socket and reports each round-trip time
 * to a PingListener. sendPings runs on the caller's thread and opens the socket. It starts a
 * ReplyReceiver thread that polls for replies, sends pingCount packets spaced by intervalMillis,
 * then joins the receiver and closes the socket. Replies are matched to sends through the hash of
 * their payload, stored in sentTimes with the send time. The two threads share sentTimes,
 * receivedCount, running and stopRequested. Lost pings are reported with a round-trip of -1, and
 * stop() sets a flag that both loops check.
 */
package com.startapp.networkTest.ping;

import static android.system.OsConstants.AF_INET;
import static android.system.OsConstants.AF_INET6;
import static android.system.OsConstants.IPPROTO_ICMP;
import static android.system.OsConstants.IPPROTO_ICMPV6;
import static android.system.OsConstants.IPPROTO_IP;
import static android.system.OsConstants.IP_TOS;
import static android.system.OsConstants.SOCK_DGRAM;

import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class IcmpPinger {
    private InetAddress address;
    private int timeoutMillis;
    private int pingCount;
    private int intervalMillis;
    /**
     * Post-incremented for each packet and never reset, so a second sendPings call continues the
     * sequence instead of restarting at 1.
     */
    private short sequenceNumber = 1;
    private IcmpPacketBuilder packetBuilder;
    private PingListener listener;
    private int payloadSize;
    /**
     * Room for the 8-byte ICMP header plus the echoed payload; e.g. payloadSize 56 gives a 64-byte
     * reply buffer.
     */
    private int replyBufferSize;
    /**
     * Send time keyed by Arrays.hashCode of each payload; written by the sending thread and read
     * and removed by ReplyReceiver.
     */
    private SparseArray<Long> sentTimes;
    private long startTimeMillis;
    private short identifier = 0x7777;
    /**
     * Counts matched replies and sends that threw; it ends the receiver loop and sets where the
     * final lost-ping loop starts, and sendPings does not reset it.
     */
    private int receivedCount;
    private boolean stopRequested = false;
    private boolean running = false;

    public IcmpPinger(InetAddress address,
                      int pingCount,
                      int intervalMillis,
                      int timeoutMillis,
                      int payloadSize) {
        this.address = address;
        this.timeoutMillis = timeoutMillis;
        this.pingCount = pingCount;
        this.intervalMillis = intervalMillis;
        // Echo request type is 128 for ICMPv6 (stored in a byte as -128) and 8 for ICMPv4.
        byte icmpType = (address instanceof Inet6Address) ? (byte)-128 : (byte)8;
        this.packetBuilder = new IcmpPacketBuilder(icmpType);
        this.payloadSize = payloadSize;
        this.replyBufferSize = payloadSize + 8;
        this.sentTimes = new SparseArray<>();
    }

    public final void setListener(PingListener listener) {
        this.listener = listener;
    }

    public final void sendPings() {
        this.stopRequested = false;
        int addressFamily;
        int protocol;
        if (this.address instanceof Inet6Address) {
            addressFamily = AF_INET6;
            protocol = IPPROTO_ICMPV6;
        } else {
            addressFamily = AF_INET;
            protocol = IPPROTO_ICMP;
        }

        this.startTimeMillis = SystemClock.elapsedRealtime();

        try {
            FileDescriptor fd = Os.socket(addressFamily, SOCK_DGRAM, protocol);
            if (fd.valid()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Os.setsockoptInt(fd, IPPROTO_IP, IP_TOS, 16);
                    } else {
                        // Below API 26 setsockoptInt is called through reflection
                        try {
                            Method method = Os.class.getMethod("setsockoptInt", FileDescriptor.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
                            method.invoke(null, fd, IPPROTO_IP, IP_TOS, 16);
                        } catch (Throwable ignored) {
                        }
                    }

                    StructPollfd pollfd = new StructPollfd();
                    pollfd.fd = fd;
                    pollfd.events = pollInEvents;
                    StructPollfd[] pollfds = new StructPollfd[]{pollfd};
                    IcmpPinger.ReplyReceiver receiver = new IcmpPinger.ReplyReceiver(pollfds);
                    this.running = true;
                    // Reset after socket setup so reported timestamps count from just before the
                    // receiver starts and the first packet goes out.
                    this.startTimeMillis = SystemClock.elapsedRealtime();
                    receiver.start();

                    for(int i = 0; i < this.pingCount && !this.stopRequested; ++i) {
                        byte[] payload = IcmpPacketBuilder.createPayload(this.payloadSize);
                        ByteBuffer packet = this.packetBuilder.buildPacket(this.sequenceNumber++, this.identifier, payload);
                        try {
                            int payloadHash = Arrays.hashCode(payload);
                            long sentTime = SystemClock.elapsedRealtime();
                            // Recorded before sendto so that a very fast reply can already find
                            // its entry.
                            this.sentTimes.put(payloadHash, sentTime);
                            // A negative return ends the loop early; the loss loop below then
                            // reports the unsent pings as lost.
                            if (Os.sendto(fd, packet, 0, this.address, 7) < 0) {
                                break;
                            }
                        } catch (Throwable ex) {
                            // A send that throws is reported at once as lost (-1) and counted in
                            // receivedCount, so the loss loop below does not report it a second
                            // time.
                            long timestamp = SystemClock.elapsedRealtime() - this.startTimeMillis;
                            this.listener.onPingResult(timestamp, -1L);
                            ++this.receivedCount;
                        }

                        // No sleep after the last ping, so the receiver can be joined straight
                        // away.
                        if (i < this.pingCount - 1) {
                            try {
                                Thread.sleep(this.intervalMillis);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    // Clearing running lets the receiver leave its loop after its current poll,
                    // which can block for up to timeoutMillis; join waits for that before the
                    // socket is closed.
                    this.running = false;
                    if (receiver.isAlive()) {
                        receiver.join();
                    }
                } finally {
                    Os.close(fd);
                    this.running = false;
                }
            }

            // Report every ping that got no reply as lost
            if (!this.stopRequested) {
                // Every ping not yet counted is reported as lost; e.g. pingCount 5 with
                // receivedCount 3 gives two results with -1 as round-trip.
                for(int i = this.receivedCount; i < this.pingCount; ++i) {
                    long timestamp = SystemClock.elapsedRealtime() - this.startTimeMillis;
                    this.listener.onPingResult(timestamp, -1L);
                }
            }
        } catch (Throwable ignored) {
        }

    }

    public final void stop() {
        this.stopRequested = true;
    }

    /**
     * Falls back to 1 if the platform constant reads as 0.
     */
    private static final short pollInEvents = (short)(OsConstants.POLLIN != 0?OsConstants.POLLIN:1);




    /**
     * Polls the shared socket until the sender clears running, stop is requested, or receivedCount
     * reaches pingCount.
     */
    final class ReplyReceiver extends Thread {
        private StructPollfd[] pollfds;

        ReplyReceiver(StructPollfd[] pollfds) {
            this.pollfds = pollfds;
        }

        public final void run() {
            StructPollfd pollfd = this.pollfds[0];
            FileDescriptor fd = pollfd.fd;
            byte[] buffer = new byte[IcmpPinger.this.replyBufferSize];

            while(IcmpPinger.this.running && !IcmpPinger.this.stopRequested && IcmpPinger.this.receivedCount < IcmpPinger.this.pingCount) {
                try {
                    // A timeout returns 0 with no events set, so the loop only re-checks its exit
                    // conditions.
                    int polled = Os.poll(this.pollfds, IcmpPinger.this.timeoutMillis);
                    if (IcmpPinger.this.stopRequested) {
                        return;
                    }

                    // revents must equal exactly the POLLIN value, so an error or hangup flag set
                    // alongside it skips the read; it is cleared so a stale value cannot trigger a
                    // read on the next round.
                    if (polled >= 0 && pollfd.revents == IcmpPinger.pollInEvents) {
                        pollfd.revents = 0;
                        Os.recvfrom(fd, buffer, 0, buffer.length, 64, null);
                        // Skip the 8-byte ICMP header
                        byte[] icmpPayload = Arrays.copyOfRange(buffer, 8, buffer.length);
                        // The hash covers every buffer byte after the header; e.g. payloadSize 56
                        // hashes bytes 8 to 63, which matches the stored hash only when the reply
                        // echoes that payload.
                        int payloadHash = Arrays.hashCode(icmpPayload);
                        Long sendTime = IcmpPinger.this.sentTimes.get(payloadHash);
                        if (sendTime != null) {
                            // Removed so a duplicate reply carrying the same payload is not
                            // counted twice.
                            IcmpPinger.this.sentTimes.remove(payloadHash);
                            long elapsed = SystemClock.elapsedRealtime() - sendTime.longValue();
                            long fromStart = SystemClock.elapsedRealtime() - IcmpPinger.this.startTimeMillis;
                            // Reports the time since start together with the round-trip time for
                            // this packet.
                            IcmpPinger.this.listener.onPingResult(fromStart, elapsed);
                            ++IcmpPinger.this.receivedCount;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

        }
    }


}
