/*
 * Encodes bytes to standard Base64 (A-Z, a-z, 0-9, '+', '/', with '=' padding) using ENCODE_TABLE,
 * which the static initializer fills in. encode takes the input three bytes at a time and turns
 * each group into four 6-bit table indexes. It then handles a trailing one or two bytes with
 * padding.
 */
package com.melvera.livesdk.util;

/**
 * Base64 codecs.
 */
public final class Base64Encoder {

    private static char PAD_CHAR = '=';
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    static {
        for (int i = 0; i < 128; i++)
            DECODE_TABLE[i] = -1;

        for (int i = 'Z'; i >= 'A'; i--)
            DECODE_TABLE[i] = (byte) (i - 'A');

        for (int i = 'z'; i >= 'a'; i--)
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);

        for (int i = '9'; i >= '0'; i--)
            DECODE_TABLE[i] = (byte) (i - '0' + 52);

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // ENCODE_TABLE maps each 6-bit value to its character: 0..25 to 'A'..'Z', 26..51 to
        // 'a'..'z', 52..61 to '0'..'9', 62 to '+' and 63 to '/'.
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);

        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * @param src The bytes to be encoded.
     * @return Base64 encoded string.
     */
    public static String encode(byte[] src) {
        if (src == null)
            return null;

        int bit_length = src.length * 8;

        if (bit_length == 0)
            return "";

        // Output is four chars for each started 24-bit group; e.g. 4 bytes is 32 bits, giving
        // remainder 8 and 2 groups, so 8 chars ending in "==".
        int remainder = bit_length % 24;
        int condensed_bit_length = bit_length / 24;
        if (remainder != 0)
            condensed_bit_length += 1;

        char[] dest = new char[condensed_bit_length * 4];

        byte byte1 = 0, byte2 = 0, byte3 = 0;
        byte quad1, quad2, quad3;
        byte bits;
        byte quantum;

        for (int i = 0, j = 0, len = src.length / 3; i < len; i++) {
            byte1 = src[j++];
            byte2 = src[j++];
            byte3 = src[j++];

            quantum = (byte) (byte2 & 0x0f); // quantum is the last 4 bits of value[i+1]
            bits = (byte) (byte1 & 0x03); // bits is the last 2 bits of value[i]

            // Java sign-extends a negative byte on >>, so the XOR clears the copied-in high bits;
            // e.g. (byte)0xFF >> 2 is -1, and ^0xc0 leaves 0x3F = 63.
            quad1 = (byte1 & -128) == 0 ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0xc0);
            quad2 = (byte2 & -128) == 0 ? (byte) (byte2 >> 4) : (byte) ((byte2 >> 4) ^ 0xf0);
            quad3 = (byte3 & -128) == 0 ? (byte) (byte3 >> 6) : (byte) ((byte3 >> 6) ^ 0xfc);

            // Example "Man" (77, 97, 110): quad1 is 19 giving 'T', 6|(1<<4)=22 gives 'W',
            // (1<<2)|1=5 gives 'F', and 110&63=46 gives 'u', so the result is "TWFu".
            dest[i * 4] = ENCODE_TABLE[quad1];
            dest[i * 4 + 1] = ENCODE_TABLE[quad2 | (bits << 4)];
            dest[i * 4 + 2] = ENCODE_TABLE[(quantum << 2) | quad3];
            dest[i * 4 + 3] = ENCODE_TABLE[byte3 & 0x3f];
        }

        // May be one or two bytes left.
        if (remainder == 8) {
            byte1 = src[src.length - 1];
            bits = (byte) (byte1 & 0x03);
            quad1 = (byte1 & -128) == 0 ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0xc0);

            // With one leftover byte the output is its top 6 bits, then its low 2 bits shifted up
            // into a 6-bit value, then two pad chars.
            dest[dest.length - 4] = ENCODE_TABLE[quad1];
            dest[dest.length - 3] = ENCODE_TABLE[bits << 4];
            dest[dest.length - 2] = PAD_CHAR;
            dest[dest.length - 1] = PAD_CHAR;

        } else if (remainder == 16) {
            byte1 = src[src.length - 2];
            byte2 = src[src.length - 1];

            quantum = (byte) (byte2 & 0x0f);
            bits = (byte) (byte1 & 0x03);

            quad1 = (byte1 & -128) == 0 ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0xc0);
            quad2 = (byte2 & -128) == 0 ? (byte) (byte2 >> 4) : (byte) ((byte2 >> 4) ^ 0xf0);
            dest[dest.length - 4] = ENCODE_TABLE[quad1];
            dest[dest.length - 3] = ENCODE_TABLE[quad2 | (bits << 4)];
            // With two leftover bytes the low 4 bits of byte2, shifted left by 2, fill the third
            // char, and one pad char follows.
            dest[dest.length - 2] = ENCODE_TABLE[quantum << 2];
            dest[dest.length - 1] = PAD_CHAR;
        }

        return new String(dest);
    }

}
