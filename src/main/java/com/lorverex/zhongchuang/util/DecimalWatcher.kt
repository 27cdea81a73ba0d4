/*
 * Filters typed numeric text as it changes: it trims a leading zero, completes a lone dot, keeps
 * at most two decimal places, then truncates the number to an Int, clamps it into
 * minValue..maxValue and passes it to func. Edits made to s inside afterTextChanged make the
 * platform call it again, so the text settles over repeated passes.
 */
package com.lorverex.zhongchuang.util

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

class DecimalWatcher(private val maxValue: Int, private val minValue: Int, private val func: (Int) -> Unit) : TextWatcher {

    /** 记录输入的值 **/
    private var inputValue = 0

    override fun afterTextChanged(s: Editable?) {
        if (maxValue < minValue) {
            return
        }
        if (s == null) throw KotlinNullPointerException()
        if (s.isEmpty()) {
            inputValue = 0
            func(inputValue)
            return
        }
        // "05" becomes "5", while "0.5" is kept; a lone "." becomes "0.".
        if (s.toString().substring(0, 1) == "0" && s.length > 1 && s.toString().substring(1, 2) != ".") {
            s.delete(0, 1)
        } else if (s.length == 1 && s.toString() == ".") {
            s.insert(0, "0")
        }
        if (s.toString().substring(0, s.length - 1).contains(".")) {
            if (s.toString().substring(s.length - 1, s.length) == ".") {
                s.delete(s.length - 1, s.length)
            }
            if (s.toString().substring(0, 1) == ".") {
                s.insert(0, "0")
            }
        }
        if (s.toString().indexOf(".") != -1) {
            // Counts the dot plus the digits after it: "1.234" gives 5 - 1 = 4, so one digit is
            // removed, leaving "1.23".
            val precision = s.length - s.toString().indexOf(".")
            if (precision > 3) {
                s.delete(s.length - 1, s.length)
            }
        }
        if (s.toString().contains("..")) {
            s.replace(s.toString().indexOf(".."), s.length, "." + s.toString().substring(s.toString().indexOf("..") + 2, s.length))
        }
        if (TextUtils.isEmpty(s.toString())) {
            return
        }
        // Truncates toward zero, so "12.75" yields 12; clamping rewrites the text, e.g. 150 with
        // maxValue 100 becomes "100".
        inputValue = s.toString().toDouble().toInt()
        if(inputValue > maxValue){
            inputValue = maxValue
            s.clear()
            s.append("$maxValue")
        }
        if(inputValue < minValue){
            inputValue = minValue
            s.clear()
            s.append("$minValue")
        }
        func(inputValue)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
