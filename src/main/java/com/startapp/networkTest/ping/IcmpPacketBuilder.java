/*
 * Builds ICMP packets as an 8-byte header (type, zero code, checksum, identifier, sequence)
 * followed by a payload, which createPayload can fill with random bytes.
 */
package com.startapp.networkTest.ping;

import java.nio.ByteBuffer;
import java.util.Random;

public class IcmpPacketBuilder {
    private static final Random random = new Random();
    private final byte icmpType;

    public IcmpPacketBuilder(byte icmpType) {
        this.icmpType = icmpType;
    }

    public ByteBuffer buildPacket(short sequence, short identifier, byte[] payload) {
        ByteBuffer packet = ByteBuffer.allocate(8 + payload.length);
        packet.put(icmpType).put((byte) 0).putShort((short) 0).putShort(identifier).putShort(sequence).put(payload);
        // The checksum field is still zero while summing, then is written at byte 2; rewind lets
        // the caller read the packet from the start.
        packet.putShort(2, checksum(packet.array()));
        packet.rewind();
        return packet;
    }

    private static short checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i += 2) {
            int high = (data[i] & 0xFF) << 8;
            // An odd final byte is paired with a zero low byte.
            int low = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
            sum += high | low;
        }
        // Folds carries back into 16 bits for the one's complement sum, e.g. 0x1FFFE becomes
        // 0xFFFE + 1 = 0xFFFF.
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (short) ~sum;
    }

    public static byte[] createPayload(int size) {
        byte[] payload = new byte[size];
        random.nextBytes(payload);
        return payload;
    }
}
