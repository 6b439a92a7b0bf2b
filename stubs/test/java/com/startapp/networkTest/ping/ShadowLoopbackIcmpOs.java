// Stand-in for the phone's ICMP socket, which Robolectric lacks (its android.system.Os.socket gives null):
// a Robolectric shadow of the Os calls that IcmpPinger makes. Each echo request to a loopback address is
// answered with its echo reply, as that host would; any other address answers nothing. No packet leaves the machine.
package com.startapp.networkTest.ping;

import android.system.Os;
import android.system.StructPollfd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

@Implements(Os.class)
public class ShadowLoopbackIcmpOs {
    private static final Map<FileDescriptor, LinkedBlockingDeque<byte[]>> replies = new ConcurrentHashMap<>();

    @Implementation
    protected static FileDescriptor socket(int domain, int type, int protocol) throws IOException {
        FileDescriptor fd = new FileInputStream("/dev/null").getFD();
        replies.put(fd, new LinkedBlockingDeque<>());
        return fd;
    }

    /**
     * Unlike Os.setsockoptInt, which sets the option on the socket, this ignores every argument.
     */
    @Implementation
    protected static void setsockoptInt(FileDescriptor fd, int level, int option, int value) {
    }

    @Implementation
    protected static int sendto(FileDescriptor fd, ByteBuffer buffer, int flags, InetAddress address, int port) {
        byte[] packet = new byte[buffer.remaining()];
        buffer.get(packet);
        if (address.isLoopbackAddress()) {
            packet[0] = (byte) (address instanceof Inet6Address ? 129 : 0);
            replies.get(fd).add(packet);
        }
        return packet.length;
    }

    /**
     * Unlike Os.poll, which checks every entry of fds, only fds[0] is checked.
     */
    @Implementation
    protected static int poll(StructPollfd[] fds, int timeoutMs) throws InterruptedException {
        LinkedBlockingDeque<byte[]> queue = replies.get(fds[0].fd);
        byte[] reply = queue.pollFirst(timeoutMs, TimeUnit.MILLISECONDS);
        if (reply == null)
            return 0;
        queue.addFirst(reply);
        fds[0].revents = fds[0].events;
        return 1;
    }

    /**
     * Unlike Os.recvfrom, srcAddress is left as given rather than filled with the sender.
     */
    @Implementation
    protected static int recvfrom(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, int flags,
                                  InetSocketAddress srcAddress) {
        byte[] reply = replies.get(fd).pollFirst();
        int length = Math.min(byteCount, reply.length);
        System.arraycopy(reply, 0, bytes, byteOffset, length);
        return length;
    }

    @Implementation
    protected static void close(FileDescriptor fd) throws IOException {
        replies.remove(fd);
        new FileInputStream(fd).close();
    }
}
