/*
 * Stand-in for the NFC tags that the app reads (a device; README, "Stand-ins"): a Robolectric shadow of NfcA,
 * registered in src/test/resources/robolectric.properties. Each tag has 256 pages of 4 bytes; READ (0x30, page)
 * answers four pages, WRITE (0xA2, page, 4 bytes) stores one. On a PUF tag (UID starting with 0x3C) the challenge
 * written at pages 0xD0-0xD1 makes its 64-byte answer, AuthServiceStub.pufResponse of its secret, readable at page
 * 0xC0, 16 bytes at a time; writing the continue command at page 0xD3 moves on to the next 16.
 */
package stubs;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Implements(NfcA.class)
public class NfcTagStub extends ShadowBasicTagTechnology {

    private static final byte[] ACK = { 0x0A };
    private static final byte[] NAK = { 0x00 };
    private static final Map<String, Memory> tags = new HashMap<String, Memory>();

    @RealObject
    private NfcA nfcA;

    /** Puts a tag in reach: this UID, and this secret (hex) behind its PUF; another secret than the registered one makes a clone. */
    public static Tag tag(String uid, String secret) {
        tags.put(uid, new Memory(AuthServiceStub.bytes(uid), AuthServiceStub.bytes(secret)));
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] { 0x44, 0x00 });
        return Tag.createMockTag(AuthServiceStub.bytes(uid), new int[] { TagTechnology.NFC_A }, new Bundle[] { nfcA }, 0);
    }

    /** The tag leaves the field: from now on it answers short. */
    public static void pullAway(String uid) {
        tags.get(uid).away = true;
    }

    /** The tag's 256 pages, 4 bytes each, as it holds them now. */
    public static byte[] pages(String uid) {
        return tags.get(uid).pages;
    }

    @Resetter
    public static void reset() {
        tags.clear();
    }

    @Implementation
    protected byte[] transceive(byte[] data) {
        Memory memory = tags.get(AuthServiceStub.hex(nfcA.getTag().getId()));
        return memory == null || memory.away ? NAK : memory.command(data);
    }

    private static final class Memory {
        private final byte[] pages = new byte[256 * 4];
        private final byte[] secret;
        private byte[] response;
        private int part;
        private boolean away;

        Memory(byte[] uid, byte[] secret) {
            this.secret = secret;
            System.arraycopy(uid, 0, pages, 0, Math.min(uid.length, 8));
            pages[3 * 4] = (byte) 0xE1;
            pages[0x13 * 4 + 3] = (byte) 0x80;
            for (int i = 0x14 * 4; i < 0x20 * 4; i++) {
                pages[i] = (byte) i;
            }
        }

        byte[] command(byte[] data) {
            int page = data[1] & 0xFF;
            if (data[0] == 0x30 && data.length == 2) {
                if (page == 0xC0 && response != null) {
                    return Arrays.copyOfRange(response, part * 16, part * 16 + 16);
                }
                byte[] read = new byte[16];
                for (int i = 0; i < 16; i++) {
                    read[i] = pages[(page * 4 + i) % pages.length];
                }
                return read;
            }
            if (data[0] == (byte) 0xA2 && data.length == 6) {
                System.arraycopy(data, 2, pages, page * 4, 4);
                if (page == 0xD1) {
                    response = AuthServiceStub.pufResponse(secret, Arrays.copyOfRange(pages, 0xD0 * 4, 0xD2 * 4));
                    part = 0;
                } else if (page == 0xD3 && response != null) {
                    part = (part + 1) % 4;
                }
                return ACK;
            }
            return NAK;
        }
    }
}
