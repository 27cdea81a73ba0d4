/*
 * Checks the two PhoneNumCheck validators against lists of inputs, with each expected result at
 * the same index as its input.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.widget.PhoneNumCheck
import org.junit.Assert.assertEquals
import org.junit.Test

class PhoneNumCheckTest {

    @Test
    fun mobileIsElevenDigitsFrom13To19() {
        // Rejected here: prefix 12, ten digits, twelve digits, a letter and a leading space.
        val cases = listOf("13800000001", "19912345678", "12800000001", "1380000000", "138000000012", "1380000000a", " 13800000001")
        assertEquals(listOf(true, true, false, false, false, false, false), cases.map { PhoneNumCheck.isMobileNo(it) })
    }

    @Test
    fun passwordMixesLettersAndDigitsIn6To16() {
        // Rejected here: letters only, digits only, four characters, seventeen characters and a
        // symbol.
        val cases = listOf("abc123", "A1b2C3d4E5f6G7h8", "abcdef", "123456", "ab12", "A1b2C3d4E5f6G7h8i", "abc12!")
        assertEquals(listOf(true, true, false, false, false, false, false), cases.map { PhoneNumCheck.isPassWord(it) })
    }
}
