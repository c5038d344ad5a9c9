package com.cylanor.ipacposapp.utils;

/**
 * Byte helpers for card ids.
 */
public class Utils {

    /** "0x" followed by two upper-case hex digits a byte, e.g. {0x0A, 0xF1} gives "0x0AF1". */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("0x");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte b : src) {
            stringBuilder.append(String.format("%02X", b & 0xff));
        }
        return stringBuilder.toString();
    }
}
