/*
 * Builds byte streams out of blocks and checks how BinaryParser reads them. parseResult turns
 * three blocks into the hourdata, daydata and monthdata hex strings, and parseDayResult lists the
 * first block's values.
 */
package com.talveren.lib.util;

import static org.junit.Assert.assertEquals;

import com.talveren.lib.bean.BinaryResultEntity;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BinaryParserTest {

    /** A block: 4-byte head whose third byte is the data length, then 16-bit values. */
    private static void block(ByteArrayOutputStream out, int... values) {
        out.write(1);
        out.write(0);
        // This is the data length in bytes, two per value. It must fit in one byte, so a block
        // holds at most 127 values.
        out.write(values.length * 2);
        out.write(0);
        for (int v : values) {
            // High byte first: 300 is written as 0x01, 0x2C.
            out.write(v >> 8);
            out.write(v & 0xff);
        }
    }

    /**
     * Skips the 8 hex characters of the head; value 23, for example, sits at characters 100 to
     * 104.
     */
    private static int value(String hex, int index) {
        return Integer.parseInt(hex.substring(8 + index * 4, 12 + index * 4), 16);
    }

    @Test
    public void splitsTheThreeEnergyBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] hours = new int[24];
        hours[23] = 300;
        block(out, hours);
        block(out, 7, 8, 9);
        block(out, 1000, 2000);
        BinaryResultEntity entity = BinaryParser.parseResult(out.toByteArray());

        // The head plus 24 values gives 8 + 96 = 104 hex characters.
        assertEquals(8 + 24 * 4, entity.hourdata.length());
        assertEquals(300, value(entity.hourdata, 23));
        assertEquals(9, value(entity.daydata, 2));
        assertEquals(2000, value(entity.monthdata, 1));
    }

    @Test
    public void dayResultListsTheFirstBlockValues() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        block(out, 1, 258, 65535);
        // 258 (0x0102) shows that the high byte counts 256, and 65535 shows that values are read
        // unsigned.
        assertEquals("[1,258,65535]", BinaryParser.parseDayResult(out.toByteArray()));
    }
}
