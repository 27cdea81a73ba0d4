/*
 * Feeds strings into a fresh EditText watched by DecimalWatcher and checks the text left in the
 * field and the whole number passed to the callback. The cases cover clamping to min and max,
 * empty text reporting 0, and no report when max is below min. They also cover tidying of leading
 * zeros, bare or repeated dots and more than two decimals.
 */
package com.lorverex.zhongchuang

import android.widget.EditText
import com.lorverex.zhongchuang.util.DecimalWatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DecimalWatcherTest {
    private var got: Int? = null

    /** The field's text and the value reported after typing [input]. */
    private fun type(input: String, max: Int = 100, min: Int = 0): Pair<String, Int?> {
        // Reset first, so a watcher that never reports shows as null.
        got = null
        val field = EditText(RuntimeEnvironment.getApplication())
        field.addTextChangedListener(DecimalWatcher(max, min) { got = it })
        field.setText(input)
        return field.text.toString() to got
    }

    @Test
    fun valuesAreClampedToTheRange() {
        assertEquals("100" to 100, type("150"))
        assertEquals("10" to 10, type("5", min = 10))
        assertEquals("" to 0, type(""))
        assertEquals("7" to null, type("7", max = 5, min = 10))
    }

    @Test
    fun decimalsAreTidied() {
        assertEquals("5" to 5, type("05"))
        assertEquals("0.5" to 0, type("0.5"))
        assertEquals("0." to 0, type("."))
        assertEquals("1.23" to 1, type("1.234"))
        assertEquals("1.5" to 1, type("1..5"))
        assertEquals("100" to 100, type("120.5"))
    }
}
