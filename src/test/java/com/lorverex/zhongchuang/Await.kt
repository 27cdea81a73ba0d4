package com.lorverex.zhongchuang

import org.junit.Assert.assertEquals

/** Lets the app run until the check holds (answers from the server take real time). */
fun AppCase.await(check: () -> Boolean) = repeat(40) { if (!check()) host.settle(200) }

fun AppCase.awaitToast(text: String) {
    await { toast() == text }
    assertEquals(text, toast())
}
