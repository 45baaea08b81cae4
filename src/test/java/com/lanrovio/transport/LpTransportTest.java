/*
 * Checks how LpTransport frames a write on a USB link, using a fake DaoSession that keeps the last
 * array written. A 3-byte body comes out as 15 bytes: three header ints, all 3 in this case,
 * followed by the body unchanged. Creating a transport on a link whose id is not recognised must
 * throw an AssertionError.
 */
package com.lanrovio.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanrovio.link.DaoSession;
import com.lanrovio.link.ReadCallback;

import org.junit.Test;

import java.nio.ByteBuffer;

/**
 * Packet framing of the projection link: a 12-byte header of type and lengths on the USB link.
 */
public class LpTransportTest {

    /**
     * A DaoSession that reports link id 1. It sends every write variant to write, which stores the
     * array in written. read always returns null.
     */
    private static class Link implements DaoSession {
        byte[] written;

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public byte[] read() {
            return null;
        }

        @Override
        public boolean write(byte[] data) {
            written = data;
            return true;
        }

        @Override
        public boolean writeWithLength(byte[] data, int len) {
            return write(data);
        }

        @Override
        public boolean writeWithListener(byte[] data, int len, ReadCallback listener) {
            return write(data);
        }

        @Override
        public int getLinkId() {
            return 1;
        }
    }

    @Test
    public void usbPacketCarriesTypeAndLengths() {
        Link link = new Link();
        new LpTransport(link).write(new byte[] {7, 8, 9}, 3);
        ByteBuffer packet = ByteBuffer.wrap(link.written);
        // The result is 12 header bytes plus the 3 body bytes.
        assertEquals(15, link.written.length);
        assertEquals(3, packet.getInt());
        assertEquals(3, packet.getInt());
        assertEquals(3, packet.getInt());
        byte[] body = new byte[3];
        packet.get(body);
        assertArrayEquals(new byte[] {7, 8, 9}, body);
    }

    @Test(expected = AssertionError.class)
    public void unknownLinkIsRefused() {
        // A link id of 5 makes the LpTransport constructor throw, which the expected clause of the
        // test requires.
        new LpTransport(new Link() {
            @Override
            public int getLinkId() {
                return 5;
            }
        });
    }
}
