package com.qualedex.component.http;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.List;

/**
 * This class is used to encode a string, using the escaping rules
 * of HTML forms.
 *
 * Escaping rules for the transformation are defined as follows:
 * <p/>
 * 1. The alphanumeric characters "a" through "z", "A" through "Z" and "0" through "9" remain the same
 * 2. The special characters ".", "-", "*", "_" remain the same
 * 3. The space character " " is converted into a plus sign "+"
 * 4. All other bytes are converted into the 3-character string "%xy", where xy is the two-digit hexadecimal representation
 * of the byte in the given charset (UTF-8 by default)
 */
public class UrlEncoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /*
     * 0 - 9: 48 - 57
     * A - Z: 65 - 90
     * a - z: 97 - 122
     * .:     46
     * -:     45
     * *:     42
     * _:     95
     */
    private static final BitSet uriSafeChars = new BitSet(256);
    /**
     * Copied from uriSafeChars before the extra characters are added, so form encoding still
     * escapes ! ~ ' ( and ).
     */
    private static final BitSet formSafeChars = new BitSet(256);

    static {
        for (int i = 'a'; i <= 'z'; i++) {
            uriSafeChars.set(i);
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            uriSafeChars.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            uriSafeChars.set(i);
        }

        uriSafeChars.set('_');
        uriSafeChars.set('-');
        uriSafeChars.set('.');
        uriSafeChars.set('*');

        // This order matters: moving this line below the next sets would let those characters pass
        // through unescaped in form values.
        formSafeChars.or(uriSafeChars);


        uriSafeChars.set('!');
        uriSafeChars.set('~');
        uriSafeChars.set('\'');
        uriSafeChars.set('(');
        uriSafeChars.set(')');
    }

    /**
     * Builds a string like "a=1&b=x+y". A null value gives the bare name with no "=", and entries
     * appear in list order.
     */
    public static String encodeParams(List<RequestParams.Param> list, String enc) {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Param param : list) {
            String name = encodeValue(param.key, enc);
            String value = encodeValue(param.value, enc);
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(name);
            if (value != null) {
                sb.append("=").append(value);
            }
        }

        return sb.toString();
    }

    private static String encodeValue(String value, String charset) {
        if (value == null) {
            return null;
        }
        // A null charset means UTF-8. An unknown charset name makes Charset.forName throw.
        Charset c = charset != null ? Charset.forName(charset) : UTF8;
        // fullEscape is true, so spaces become "+" rather than "%20".
        return encodeBytes(value, c, formSafeChars, true);
    }

    private static String encodeBytes(String value, Charset charset, BitSet safeChars, boolean fullEscape) {
        if (value == null) {
            return null;
        }

        StringBuilder encoded = new StringBuilder();
        // Works on the encoded bytes, so a character outside ASCII yields several escapes; for
        // example, "é" in UTF-8 becomes "%C3%A9".
        ByteBuffer inputBuffer = charset.encode(value);
        while (inputBuffer.hasRemaining()) {
            // Masking gives 0 to 255, which fits the 256-bit sets and stops negative bytes from
            // reaching the lookup.
            int b = inputBuffer.get() & 0xff;
            if (safeChars.get(b)) {
                encoded.append((char) b);
            } else if (fullEscape && b == ' ') {
                encoded.append('+');
            } else {
                encoded.append("%");
                // Upper-case hex digits; for example, '!' (33) becomes "%21".
                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0x0F, 16));
                encoded.append(hex1).append(hex2);
            }
        }

        return encoded.toString();
    }
}
