/*
 * Builds five WheelViews from inclusive min/max ranges, each labelled by a Numbers adapter, and
 * sets them to the current date and time. They sit side by side in an AlertDialog. Year and month
 * changes rebuild the day wheel for that month's length. OK turns each wheel index back into a
 * value and passes it through format, which pads to two digits after zeroPadded(). Each show()
 * call builds fresh wheels and adapters.
 */
package com.lorverex.zhongchuang.widget

import android.app.Activity
import android.database.DataSetObserver
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.widget.date_picker.adapter.WheelViewAdapter
import com.lorverex.zhongchuang.widget.date_picker.widget.OnWheelChangedListener
import com.lorverex.zhongchuang.widget.date_picker.widget.WheelView
import java.util.Calendar

/**
 * A dialog of five wheels (year, month, day, hour, minute) starting at now; OK hands the chosen
 * values to the callback as strings.
 */
class DateTimePicker {
    /**
     * Also applies to the wheel labels, since Numbers draws its text through format.
     */
    private var pad = false

    private fun format(n: Int) = if (pad) "%02d".format(n) else n.toString()

    /**
     * The unloading list compares its times as strings, so its values are zero-padded
     * ("2018-05-12 08:42", as the server writes them).
     */
    fun zeroPadded() = apply { pad = true }

    fun show(activity: Activity, callback: (year: String, month: String, day: String, hour: String, min: String) -> Unit) {
        val now = Calendar.getInstance()
        // If now is year Y, the year wheel runs from Y-5 to Y+5, eleven entries.
        val firstYear = now.get(Calendar.YEAR) - 5
        // The day range starts from the current month's length; the listener below updates it
        // afterwards.
        val wheels = listOf(firstYear to firstYear + 10, 1 to 12, 1 to now.getActualMaximum(Calendar.DAY_OF_MONTH), 0 to 23, 0 to 59)
                .map { (min, max) ->
                    WheelView(activity).apply {
                        setViewAdapter(Numbers(activity, min, max))
                        // Tapping an item makes it the selected one.
                        addClickingListener { wheel, index -> wheel.currentItem = index }
                    }
                }
        val (year, month, day, hour, minute) = wheels
        // Index 5 is the current year, because the range starts five years back.
        year.currentItem = 5
        // Calendar.MONTH counts from 0, which is the index of that month on the 1 to 12 wheel.
        month.currentItem = now.get(Calendar.MONTH)
        // Day 12 of the month sits at index 11.
        day.currentItem = now.get(Calendar.DAY_OF_MONTH) - 1
        // The hour and minute wheels start at 0, so each index equals its value.
        hour.currentItem = now.get(Calendar.HOUR_OF_DAY)
        minute.currentItem = now.get(Calendar.MINUTE)
        // The day wheel follows the length of the chosen month.
        val monthLength = OnWheelChangedListener { _, _, _ ->
            val c = Calendar.getInstance()
            // clear() drops the current time fields, so only the year, month and day-1 set next
            // decide the month length.
            c.clear()
            c.set(firstYear + year.currentItem, month.currentItem, 1)
            // Month index 1 in a leap year gives a 29-day wheel. Only year and month changes reach
            // this listener.
            day.setViewAdapter(Numbers(activity, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        year.addChangingListener(monthLength)
        month.addChangingListener(monthLength)
        val row = LinearLayout(activity)
        // A width of 0 with weight 1 gives each wheel one fifth of the row.
        wheels.forEach { row.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        // Indexes become values here: year index 5 gives Y, and month index 4 gives "5", or "05"
        // when padded.
        AlertDialog.Builder(activity).setView(row)
                .setPositiveButton(R.string.ok) { _, _ ->
                    callback(format(firstYear + year.currentItem), format(month.currentItem + 1),
                            format(day.currentItem + 1), format(hour.currentItem), format(minute.currentItem))
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * An inner class, so its labels share the picker's format and padding setting.
     */
    private inner class Numbers(val activity: Activity, val min: Int, val max: Int) : WheelViewAdapter {
        /**
         * The range is inclusive, so 1 to 12 gives 12 items.
         */
        override fun getItemsCount() = max - min + 1

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?) = label(convertView, format(min + index))

        override fun getEmptyItem(convertView: View?, parent: ViewGroup?) = label(convertView, "")

        /**
         * Reuses convertView when it is a TextView and creates a new one otherwise.
         */
        private fun label(convertView: View?, text: String) = (convertView as? TextView ?: TextView(activity)).apply {
            this.text = text
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(0, DisplayUtil.dp2px(8f), 0, DisplayUtil.dp2px(8f))
        }

        /**
         * The observers are never needed, because an adapter's data never changes; the day wheel
         * gets a new adapter instead.
         */
        override fun registerDataSetObserver(observer: DataSetObserver?) {}

        override fun unregisterDataSetObserver(observer: DataSetObserver?) {}
    }
}
