/*
 * Shows a full-screen popup where the user edits a single text field, and the complete button
 * hands the text to the click callback before hiding the keyboard and dismissing. A text watcher
 * keeps the complete button visible only while the text has non-whitespace characters. Each show
 * fills the field from oldStr until setPopData has been called, then falls back to the stored
 * string if the field is empty.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity

/**
 *Description:说明信息弹框
 */
class AccidentPopupWindow(mContext: Context, var oldStr: String, click: (String) -> Unit) : PopupWindow() {
    private lateinit var view: View
    /**
     * Text given to setPopData, and the refill value whenever the field is empty at show time.
     */
    private var str: String = ""
    private var isPopDataSet = false

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Once setPopData has run, isPopDataSet stays true and oldStr no longer overwrites the field.
        // Until then, every show resets the field to oldStr.
        if (!isPopDataSet) {
            view.findViewById<EditText>(R.id.accident_edt).setText(oldStr)
        }
        // Before setPopData, str is "", so this changes nothing; afterwards, a field the user
        // cleared is restored to str.
        if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.accident_edt).text.toString())) {
            view.findViewById<EditText>(R.id.accident_edt).setText(str)
        }

    }

    init {
        view = View.inflate(mContext, R.layout.accident_popupwindow, null)
        contentView = view
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.ShipFilterPopup
        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            (mContext as BaseActivity<*>).hideInputMethod()
            dismiss()
        }
        view.findViewById<TextView>(R.id.complete_tv).setOnClickListener {
            // The text is passed untrimmed, so "  a " reaches the callback as typed.
            click(view.findViewById<EditText>(R.id.accident_edt).text.toString())
            (mContext as BaseActivity<*>).hideInputMethod()
            dismiss()
        }
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val s1 = s.toString()
                // Input such as "   " hides the button; INVISIBLE still keeps its layout space.
                if (TextUtils.isEmpty(s1.trim())) {
                    view.findViewById<TextView>(R.id.complete_tv).visibility = View.INVISIBLE
                } else {
                    view.findViewById<TextView>(R.id.complete_tv).visibility = View.VISIBLE
                }
            }

        }
        view.findViewById<EditText>(R.id.accident_edt).addTextChangedListener(textWatcher)
    }

    fun setPopData(str: String) {
        this.str = str
        isPopDataSet = true
        // setText fires the watcher, so the complete button's visibility updates at once.
        this.view.findViewById<EditText>(R.id.accident_edt).setText(str)
    }
}
