/*
 * Checks that EncryptionUtil's password cipher keeps the length and round-trips, and that the
 * attach pair round-trips a key with '|' separators.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.util.EncryptionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class EncryptionUtilTest {

    @Test
    fun passwordsRoundTripBeyondTheKeyLength() {
        val plain = "ecI1abcXYZ0123456789mF"
        val cipher = EncryptionUtil.encrypt(plain)
        assertNotEquals(plain, cipher)
        assertEquals(plain.length, cipher.length)
        assertEquals(plain, EncryptionUtil.decrypt(cipher))
    }

    @Test
    fun attachKeysKeepTheirSeparator() {
        val key = "M0001|A1001|ecF9"
        assertEquals(key, EncryptionUtil.decryptAttach(EncryptionUtil.encryptAttach(key)))
        assertNotEquals(key, EncryptionUtil.encryptAttach(key))
        // The plain encrypt turns the '|' at index 5 into '*', unlike the attach pair, whose round
        // trip keeps it.
        assertEquals('*', EncryptionUtil.encrypt(key)[5])
    }
}
