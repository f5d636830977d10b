package com.talveren.lib.util;

import com.talveren.lib.bean.BinaryResultEntity;

/**
 * Reads the energy data of a device reply (the part after the 39-byte header, decrypted).
 * It is a run of blocks, each a 4-byte block head whose third byte is the number of data bytes
 * that follow, then the data as big-endian 16-bit values. A full reply holds three blocks: the
 * 24 hours, the days 10 to 31 with the total, and the 12 months with the days 1 to 9, peak and
 * rated power. Each block is kept as hex text, block head included.
 */
public class BinaryParser {

    private static final int BLOCK_HEAD = 4;

    public static BinaryResultEntity parseResult(byte[] data) {
        BinaryResultEntity entity = new BinaryResultEntity();
        // The whole input is kept as hex, however many blocks parse.
        entity.setPack(toHex(data, 0, data.length));
        int offset = 0;
        String[] blocks = new String[3];
        // Parsing stops after three blocks, or when fewer than 4 bytes remain for a block head.
        // Blocks not reached stay null.
        for (int i = 0; i < blocks.length && offset + BLOCK_HEAD <= data.length; i++) {
            // The end is clamped to the data, so a truncated last block is kept short instead of
            // throwing. With data[offset + 2] = 48, the block covers 52 bytes.
            int end = Math.min(data.length, offset + BLOCK_HEAD + (data[offset + 2] & 0xff));
            blocks[i] = toHex(data, offset, end);
            offset = end;
        }
        entity.hourdata = blocks[0];
        entity.daydata = blocks[1];
        entity.monthdata = blocks[2];
        return entity;
    }

    /**
     * The values of the first block, as "[v1,v2,...]".
     */
    public static String parseDayResult(byte[] data) {
        StringBuilder sb = new StringBuilder("[");
        // Needs at least 3 bytes of input; shorter input throws.
        int end = Math.min(data.length, BLOCK_HEAD + (data[2] & 0xff));
        // Pairs are read big-endian, and an odd trailing byte is dropped. Bytes 0x01 0x2c give
        // 300.
        for (int i = BLOCK_HEAD; i + 1 < end; i += 2) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append((data[i] & 0xff) * 256 + (data[i + 1] & 0xff));
        }
        return sb.append(']').toString();
    }

    private static String toHex(byte[] data, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            // Two lowercase hex digits per byte.
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }
}
