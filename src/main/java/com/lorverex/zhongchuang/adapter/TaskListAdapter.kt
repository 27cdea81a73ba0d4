/*
 * A RecyclerView adapter that shows one task per row: a title, a description, and either the
 * operator of a finished task or edit and confirm controls. Each row's state lives in the
 * TaskListBean objects of the list passed in. The click and focus listeners write msgEditing,
 * isEditing, isConfirmed, description and status into them, and the next bind reads them back, so
 * a recycled row redraws from its bean. The edit icon opens and closes an inline EditText by
 * animating its height. The confirm icon sets status to "1" or back to "0" and slides over the
 * edit icon or back.
 */
package com.lorverex.zhongchuang.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.TaskListBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.util.SimpleAnimator

class TaskListAdapter(private val activity: BaseActivity<*>, val type:Int, data: List<TaskListBean>): RecyclerView.Adapter<TaskListAdapter.Holder>() {
    /**
     * The caller's list is kept by reference, so every change the listeners make to a bean is
     * visible to whoever owns that list.
     */
    private val data = data
    /**
     * The height of the opened EditText in pixels, converted from 100dp; show and hide animate
     * between 0 and this value.
     */
    private val etHeight = DisplayUtil.dp2px(100F)
    /**
     * The x position the confirm icon slides to when a task is confirmed. Binding a confirmed row
     * sets it directly, so the row appears in the animation's end state without animating.
     */
    private val ivEditX = DisplayUtil.dp2px(50F).toFloat()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.item_task_list,parent,false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_task_item_title).text = data[position].worknm
        holder.itemView.findViewById<TextView>(R.id.tv_task_item_content).setMessage(holder,data[position].description)
        holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).setText(data[position].msgEditing)
        // Keep the unsaved input when the field loses focus
        holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                data[position].msgEditing = (v as EditText).text.toString()
            }
        }

        // A finished row hides both the edit controls and the EditText, and shows operatno in the
        // finish area instead.
        if (data[position].isFinished) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_task_item_edit).visibility = View.GONE
            holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_task_item_finish).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_task_item_member).text = data[position].operatno
        }else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_task_item_edit).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_task_item_finish).visibility = View.GONE
            holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).setMessage(holder,holder.itemView.findViewById<TextView>(R.id.tv_task_item_content).text)
            holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).isSelected = TextUtils.isEmpty(holder.itemView.findViewById<TextView>(R.id.tv_task_item_content).text)


            // A confirmed row gets the end state of the confirm animation: the edit icon is
            // transparent and invisible, and the confirm icon sits at ivEditX. Clearing isEditing
            // means that un-confirming later starts with the field closed.
            if (data[position].isConfirmed) {
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_confirm).visibility = View.VISIBLE
                holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).alpha = 0F
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_confirm).x = ivEditX
                data[position].isEditing = false
            }else {
                // An unconfirmed row gets the start state: the confirm icon is at x 0 and the edit
                // icon is fully opaque.
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_confirm).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).alpha = 1F
                holder.itemView.findViewById<ImageView>(R.id.iv_task_item_confirm).x = 0F

                // While editing, the field shows the unsaved draft. Otherwise it shows the saved
                // description and stays hidden.
                if (data[position].isEditing) {
                    holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).setText(data[position].msgEditing)
                }else {
                    holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).setText(holder.itemView.findViewById<TextView>(R.id.tv_task_item_content).text)
                }
                holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).visibility = if (data[position].isEditing) View.VISIBLE else View.GONE

            }
            // Closing the editor commits the field's text to both description and msgEditing, then
            // collapses the field. Opening it records the current text as the draft and expands
            // the field.
            holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).setOnClickListener {
                if (data[position].isEditing) {
                    data[position].description = holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).text.toString()
                    data[position].msgEditing =  holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).text.toString()
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_content).setMessage(holder,data[position].description)
                    hide(holder.itemView.findViewById<EditText>(R.id.et_task_item_msg))
                    data[position].isEditing = false
                }else {
                    holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).setText(holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).text)
                    show(holder.itemView.findViewById<EditText>(R.id.et_task_item_msg))
                    data[position].msgEditing =  holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).text.toString()
                    data[position].isEditing = true
                }
            }
            // Confirming also takes whatever the EditText holds as the new description, even when
            // the field is closed. That text is either the draft or the description, depending on
            // how the row was last bound.
            holder.itemView.findViewById<ImageView>(R.id.iv_task_item_confirm).setOnClickListener {
                if (!data[position].isConfirmed) {
                    data[position].status = "1"
                    data[position].description = holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).text.toString()
                    // Slide the confirm icon over the edit icon and fade the edit icon out
                    SimpleAnimator(it).values(0F,ivEditX).property("x").go()
                    SimpleAnimator(holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit)).values(1F,0F).property("alpha").go()
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_content).setMessage(holder,holder.itemView.findViewById<EditText>(R.id.et_task_item_msg).text.toString())
                    if (data[position].isEditing) {
                        hide(holder.itemView.findViewById<EditText>(R.id.et_task_item_msg))
                        data[position].isEditing = false
                    }
                    data[position].isConfirmed = true

                }else {
                    data[position].status = "0"
                    // Move the confirm icon back and fade the edit icon in
                    SimpleAnimator(it).values(holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).x,0F).property("x").go()
                    SimpleAnimator(holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit)).values(0F,1F).property("alpha").go()
                    data[position].isConfirmed = false
                }
            }


        }


        // For the SHIP_ALL list type, the whole row is passed to
        // ShipTendencyListAdapter.disabledAllViews after binding.
        if (type==ShipListPresenter.SHIP_ALL) {
            ShipTendencyListAdapter.disabledAllViews(holder.itemView as ViewGroup)
        }



    }

    override fun onBindViewHolder(holder: Holder?, position: Int, payloads: MutableList<Any>?) {
        // RecyclerView's default payload overload calls the two-argument onBindViewHolder, so
        // every update does a full rebind.
        super.onBindViewHolder(holder, position, payloads)

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The holder keeps no view references, so each bind looks up its views with findViewById.
     */
    class Holder(view: View):RecyclerView.ViewHolder(view) {

    }

    private fun show(editText: EditText) {
        // Expands the field by requesting a height animation from 0 to etHeight.
        SimpleAnimator(editText).values(0,etHeight).property("height").go()
    }

    private fun hide(editText: EditText) {
        // The soft keyboard is closed through the activity before the field collapses back to
        // height 0.
        activity.hideInputMethod()
        SimpleAnimator(editText).values(etHeight,0).property("height").go()
    }


    /**
     * Sets the text and marks the edit icon as selected when the text is empty.
     */
    private fun TextView.setMessage(holder: Holder,text:CharSequence) {
        this.text = text
        // The icon is looked up from the holder, not from this view. It is called on both the
        // content TextView and the EditText, so the icon's selected state follows whichever text
        // was set last.
        holder.itemView.findViewById<ImageView>(R.id.iv_task_item_edit).isSelected = TextUtils.isEmpty(text)
    }



}
