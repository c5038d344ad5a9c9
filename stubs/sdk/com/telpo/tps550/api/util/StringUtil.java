// Stand-in for the Telpo device SDK's string helpers.
package com.telpo.tps550.api.util;

public class StringUtil {

    /** Two upper-case hex digits a byte. */
    public static String toHexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** The bytes of a hex text, two digits a byte. */
    public static byte[] toBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
