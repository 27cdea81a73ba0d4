/*
 * Reversibly scrambles strings by a position-keyed shift: each character is found in a fixed table
 * and moved forward (encrypt) or back (decrypt) by an offset taken from the key character at its
 * position, cycling through the key. The plain and Attach pairs differ only in their table, so
 * text must be decrypted with the pair that encrypted it.
 */
package com.lorverex.zhongchuang.util;

public class EncryptionUtil {
    private static final char digits[] = "ecI1tPsXxo9nipbRNWYV68rLEjgHa0qMld732wBuDzvJ4AKZUfO5hTQSGCkymF".toCharArray();
    /**
     * Adds '|' to the table, giving 63 entries, so shifts wrap differently than with the 62-entry
     * table.
     */
    private static final char digitsAttach[] = "ecI1tPsXxo9nipbRNWYV68rLEjgHa0qMld732wBuDzvJ4AKZUfO5hTQSGCkymF|".toCharArray();

    private static final char[] keys = "YOUR_KEY_HERE".toCharArray();

    public static String encrypt(String cleartext) {
        return transform(cleartext, Type.Encrypt);
    }

    public static String decrypt(String ciphertext) {
        return transform(ciphertext, Type.Decrypt);
    }

    private static String transform(String text, Type type) {
        // Character i uses key character i % keys.length, so decryption must start from the
        // string's first character.
        char[] textChars = text.toCharArray();
        for (int i = 0; i < textChars.length; i++) {
            textChars[i] = transformEachChar(textChars[i],
                    getOffset(keys[i % keys.length]), type);
        }
        return new String(textChars);
    }

    private static char transformEachChar(char c, int offset, Type type) {
        // Characters absent from the table become '*' and cannot be restored.
        char r = '*';
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] == c) {
                if (type == Type.Encrypt) {
                    r = digits[(i + offset) % digits.length];
                } else {
                    // Offsets never exceed 61, so adding one table length is enough to wrap: index
                    // 3 with offset 5 gives 62 - 2 = 60, undoing encryption of index 60, where (60
                    // + 5) % 62 = 3.
                    r = digits[(i - offset) < 0 ? digits.length + (i - offset): (i - offset)];
                }
                break;
            }
        }
        return r;
    }

    public static String encryptAttach(String cleartext) {
        return transformAttach(cleartext, Type.Encrypt);
    }

    public static String decryptAttach(String ciphertext) {
        return transformAttach(ciphertext, Type.Decrypt);
    }

    private static String transformAttach(String text, Type type) {
        char[] textChars = text.toCharArray();
        for (int i = 0; i < textChars.length; i++) {
            textChars[i] = transformAttchEachChar(textChars[i],
                    getOffset(keys[i % keys.length]), type);
        }
        return new String(textChars);
    }

    private static char transformAttchEachChar(char c, int offset, Type type) {
        char r = '*';
        for (int i = 0; i < digitsAttach.length; i++) {
            if (digitsAttach[i] == c) {
                if (type == Type.Encrypt) {
                    r = digitsAttach[(i + offset) % digitsAttach.length];
                } else {
                    r = digitsAttach[(i - offset) < 0 ? digitsAttach.length + (i - offset): (i - offset)];
                }
                break;
            }
        }
        return r;
    }

    /**
     * '0'-'9' give 0-9, 'A'-'Z' give 10-35 and 'a'-'z' give 36-61; any other key character gives 0
     * and leaves that position unchanged.
     */
    private static int getOffset(char c) {
        int offset = 0;
        if (c >= '0' && c <= '9') {
            offset = c - 48;
        }
        if (c >= 'A' && c <= 'Z') {
            offset = c - 55;
        }
        if (c >= 'a' && c <= 'z') {
            offset = c - 61;
        }
        return offset;
    }

    private enum Type {
        Encrypt, Decrypt
    }

}
