/*
 * Checks that each encrypt and decrypt pair round-trips, for text under the generic key and under
 * a device key, and for bytes. It also checks that a wrong key doesn't give the text back.
 */
package com.talveren.nativelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class GreelibTest {

    /**
     * The name holds non-ASCII characters, so UTF-8 is checked both ways.
     */
    private static final String PLAIN = "{\"t\":\"dev\",\"mac\":\"f4911e000001\",\"name\":\"客厅\"}";
    private static final String DEVICE_KEY = "a3K8Bx5PmQ1tWz7e";

    private final Greelib crypto = new Greelib();

    @Test
    public void genericKeyRoundTrip() {
        // Mode 1 ignores the key argument, so "" stands for any key.
        String pack = crypto.encrypt(PLAIN, "", 1);
        assertNotEquals(PLAIN, pack);
        assertEquals(PLAIN, crypto.decrypt(pack, "", 1));
    }

    @Test
    public void deviceKeyRoundTrip() {
        String pack = crypto.encrypt(PLAIN, DEVICE_KEY, 0);
        assertEquals(PLAIN, crypto.decrypt(pack, DEVICE_KEY, 0));
    }

    @Test
    public void binaryPayloadRoundTrip() {
        // Five bytes, zero and 0xff among them, pad to one 16-byte block.
        byte[] payload = {0x7e, 0x7e, 0x00, (byte) 0xff, 0x12};
        assertArrayEquals(payload, crypto.decrypt(crypto.encrypt(payload, "", 1), "", 1));
    }

    @Test
    public void wrongKeyDoesNotGiveThePlaintext() {
        String pack = crypto.encrypt(PLAIN, DEVICE_KEY, 0);
        // Only inequality is asserted, so either "" or garbled text passes.
        assertNotEquals(PLAIN, crypto.decrypt(pack, "another-device-key", 0));
        assertNotEquals(PLAIN, crypto.decrypt(pack, "", 1));
    }
}
