/*
 * Keeps a contact list parallel to the child views. addContact appends to both, and each entry's
 * click handler removes its own contact and view, so the two stay in step. mobileNumbers reads the
 * list in the order the contacts were added.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.util.DisplayUtil

/**
 * Shows the receivers as entries in wrapping rows; tapping an entry removes it. A number is held once.
 */
class ReceiversGroup(context: Context, attrs: AttributeSet?) : FlowLayout(context, attrs) {
    /**
     * A data class, so remove() finds the contact equal by both mobile and name.
     */
    data class Contact(val mobile: String, val name: String)

    private val contacts = arrayListOf<Contact>()

    val mobileNumbers: String
        get() = contacts.joinToString("") { it.mobile + "," }

    init {
        // Sets FlowLayout's gap between entries and rows.
        gap = DisplayUtil.dp2px(8f)
    }

    fun addContacts(list: List<Contact>) = list.forEach { addContact(it) }

    fun addContact(contact: Contact) {
        // The first contact with a given mobile wins; a later one with another name is dropped.
        if (contacts.any { it.mobile == contact.mobile }) return
        contacts.add(contact)
        val entry = TextView(context)
        val p = DisplayUtil.dp2px(8f)
        entry.text = "${contact.name} ${contact.mobile}"
        entry.gravity = Gravity.CENTER_VERTICAL
        entry.setTextColor(ContextCompat.getColor(context, R.color.text_white))
        entry.setBackgroundResource(R.drawable.bg_blue_corner5)
        entry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_et_clear, 0)
        // p is 8dp, so the icon padding and the top and bottom padding are 4dp, with 8dp at the
        // sides.
        entry.compoundDrawablePadding = p / 2
        entry.setPadding(p, p / 2, p, p / 2)
        entry.setOnClickListener {
            contacts.remove(contact)
            removeView(entry)
        }
        // Added without params, so FlowLayout's default wrap_content MarginLayoutParams apply.
        addView(entry)
    }
}
