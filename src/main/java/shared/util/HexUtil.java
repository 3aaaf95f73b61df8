/*
 * Turns a char array of hex digits into bytes, two digits per byte with the first as the high
 * nibble; the checks reject bad input before any wrong byte is produced.
 */
package shared.util;

public class HexUtil {

    /** The bytes that pairs of hex digits stand for; throws on an odd count or a non-hex digit. */
    public static byte[] decodeHex(char[] data) {
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Example: 'a','f' gives 10 << 4 | 15 = 175, which the byte cast stores as -81; upper
            // and lower case digits both work.
            out[i] = (byte) (digit(data[2 * i]) << 4 | digit(data[2 * i + 1]));
        }
        return out;
    }

    private static int digit(char c) {
        // Character.digit returns -1 for any character that is not a digit in radix 16.
        int digit = Character.digit(c, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("Illegal hex digit " + c);
        }
        return digit;
    }
}
