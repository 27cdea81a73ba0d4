/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text, and
 * empties the field when a touch goes down inside the right compound padding. The icon comes from
 * the clearIcon attribute or a default drawable, and setIconClear can swap or remove it. After
 * inflation a ClearDrawableWatcher refreshes the icon on each text change. Once the view holds
 * TextView's private watcher list, each addTextChangedListener call drops every watcher that is
 * not a ClearDrawableWatcher before adding the new one.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.util.DisplayUtil

/**
 * 带一键删除按钮的 EditText
 */
class ClearEditText(context: Context, attrs: AttributeSet)
    : EditText(context, attrs) {

    private val ICON_CLEAR_DEFAULT = R.drawable.ic_action_et_clear
    private var drawableClear: Drawable?
    private var listeners: MutableList<*>? = null

    init {
        // 初始化图片
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText)
        val iconClear = typedArray.getResourceId(R.styleable.ClearEditText_clearIcon, ICON_CLEAR_DEFAULT)
        typedArray.recycle()
        drawableClear = ContextCompat.getDrawable(context, iconClear)
        // Sets the icon for any initial text, since the watcher is attached only after inflation.
        updateIconStatus()
    }

    /**
     * 触摸时判断当前触摸的位置是否在删除图标的位置，是则触发点击事件删除文字内容
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawableClear != null && event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            // The hit zone is the right compound padding, e.g. width 300 and compoundPaddingRight
            // 40 accept x from 260 to 299.
            if (x >= width - compoundPaddingRight && x < width) {
                // Clearing the text fires the watcher, which hides the icon; returning true
                // consumes the down event.
                text = null
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Being a ClearDrawableWatcher, this watcher survives the pruning in
        // addTextChangedListener.
        addTextChangedListener(object : ClearDrawableWatcher() {
            override fun afterTextChanged(s: Editable) {
                updateIconStatus()
            }
        })
    }

    /**
     * 更新删除图标的展示与消失
     */
    fun updateIconStatus() {
        // Without an icon (null) the right drawable is cleared too, so a shown one is hidden.
        val compoundDrawables = compoundDrawables
        if (length() > 0) {
            if (drawableClear != null) {
                // setCompoundDrawables uses the drawable's own bounds, so they are fixed here to a
                // 12dp square.
                drawableClear?.setBounds(0, 0, DisplayUtil.dp2px(12f), DisplayUtil.dp2px(12f))
            }
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawableClear, compoundDrawables[3])
        } else {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3])
        }
    }

    /**
     * 设置清空删除图标
     * @param resId 资源ID，传 null 则隐藏图标
     */
    fun setIconClear(@DrawableRes resId: Int?) {
        drawableClear = if (resId != null)
            ContextCompat.getDrawable(context, resId) else null
        updateIconStatus()
    }

    /**
     * 监听 TextChanged，仅执行 ClearDrawableWatcher
     */
    override fun addTextChangedListener(watcher: TextWatcher?) {
        if (listeners != null) {
            // Walking backwards keeps removeAt from shifting indexes not yet visited.
            for (i in listeners!!.lastIndex downTo 0) {
                if (listeners!![i] !is ClearDrawableWatcher) {
                    listeners!!.removeAt(i)
                }
            }
        } else {
            var field = TextView::class.java.getDeclaredField("mListeners");
            field.isAccessible = true;
            // The list exists only after TextView's first add, so caching waits until a later
            // call.
            if (field.get(this) != null) {
                listeners = field.get(this) as MutableList<*>
            }
        }
        super.addTextChangedListener(watcher)
    }

    /**
     * 清空所有 TextChanged 监听
     */
    fun removeAllTextChangedListeners() {
        // This clears TextView's own list, including the icon watcher, and does nothing before the
        // list is cached.
        listeners?.clear()
    }

    open class ClearDrawableWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }
}
