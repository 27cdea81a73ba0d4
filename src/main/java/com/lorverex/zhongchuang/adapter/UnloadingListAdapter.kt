/*
 * Binds unloading records to swipeable rows where the user can edit the unloaded quantity and
 * time, delete rows, or add a new row at the top. Edits go from the row widgets straight back into
 * the shared unloadingList beans through click and text-watcher lambdas, so the list itself holds
 * the state. Rows marked "D" stay in the list but are drawn at zero height, and getListSize counts
 * only the other rows to set recyclerView.isSelected as an empty flag.
 */
package com.lorverex.zhongchuang.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.UnloadListBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter
import com.lorverex.zhongchuang.util.DecimalWatcher
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.widget.DateTimePicker
import kotlinx.android.synthetic.main.item_ship_unloading.view.*

class UnloadingListAdapter(val context: BaseActivity<*>, val type: Int, val unloadingList: MutableList<UnloadListBean>, val totalNum: Int, val recyclerView: RecyclerView) : RecyclerView.Adapter<UnloadingListAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ship_unloading, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A recycled row keeps its old watcher, so removing it first stops the setText below from
        // writing into another position's bean.
        holder.itemView.et_item_unloading_done.removeAllTextChangedListeners()
        holder.itemView.et_item_unloading_done.setIconClear(null)
        holder.itemView.et_item_unloading_done.setText(unloadingList[position].unldnum.toString())
        holder.itemView.tv_item_unloading_time.text = unloadingList[position].unlddt
        holder.itemView.et_item_unloading_done.isEnabled = unloadingList[position].isEditable

        // A negative remain is derived from the total instead: totalNum 100 with unldnum 30 shows
        // 70.
        if (unloadingList[position].remain < 0) {
            holder.itemView.tv_item_unloading_remain.text = (totalNum - unloadingList[position].unldnum).toString()
        } else {
            holder.itemView.tv_item_unloading_remain.text = unloadingList[position].remain.toString()
        }
        // Closes the swipe layout without animation, so a recycled row never appears already
        // swiped open.
        holder.itemView.sl_item_unloading.close(false)
        // Hidden rows keep their place in the list, and optlb must be non-null here or the when
        // below throws.
        val lp = holder.itemView.layoutParams
        //"D"按钮点击后的操作，高度置0
        when (unloadingList[position].optlb!!.toUpperCase()) {
            "D" -> lp.height = 0
            else -> lp.height = DisplayUtil.dp2px(45f)
        }
        holder.itemView.layoutParams = lp


        if (unloadingList[position].isEditable) {
            /**
             * 可编辑
             **/
            //设置时间颜色为灰色，点击时弹出时间选择器
            holder.itemView.tv_item_unloading_time.setTextColor(Color.GRAY)
            // The picked time goes into both the label and the bean's unlddt, so the list holds
            // what the user sees.
            holder.itemView.tv_item_unloading_time.setOnClickListener {
                //时间选择
                DateTimePicker().zeroPadded().show(context, { year, month, day, hour, min ->
                    holder.itemView.tv_item_unloading_time.text = "$year-$month-$day $hour:$min"
                    unloadingList[position].unlddt = holder.itemView.tv_item_unloading_time.text.toString()
                })

            }
            /**
             * 监听输入至已完成栏的数值
             * 不准超过总量
             * */
            holder.itemView.et_item_unloading_done.addTextChangedListener(DecimalWatcher(totalNum, 0, { unloadingList[position].unldnum = it }))

        } else {
            /**
             * 不可编辑
             * */
            holder.itemView.tv_item_unloading_time.setOnClickListener(null)
        }

        holder.itemView.tv_item_unloading_del.setOnClickListener {
            //可编辑时直接移除该条，否则标记为"D"
            if (unloadingList[position].isEditable) {
                // Only editable rows leave the list; the others stay and are hidden by the height
                // rule once rebound.
                unloadingList.removeAt(position)
                notifyItemRemoved(position)
            } else {
                unloadingList[position].optlb = "D"
            }
            // Rebinding every row refreshes the positions captured by the click and watcher
            // lambdas after a removal, and hides a row marked "D".
            notifyItemRangeChanged(0, unloadingList.size)
            // isSelected is true only when the list is empty or every row in it is marked "D".
            recyclerView.isSelected = getListSize() == 0
        }

        // For SHIP_ALL every view in the row is disabled and swiping is turned off, so the row is
        // read-only.
        if (type == ShipListPresenter.SHIP_ALL) {
            ShipTendencyListAdapter.disabledAllViews(holder.itemView as ViewGroup)
            holder.itemView.sl_item_unloading.setRightSwipeEnabled(false)
        }
    }

    override fun getItemCount() = unloadingList.size

    fun addItemAtTop() {
        //已存在已经提交过但没保存的
        if (!unloadingList.isEmpty() && unloadingList[0].optlb!! == "I") {
            context.showToast("您还有未提交的卸货量")
            return
        }

        //上次提交的还在
        if (unloadingList.isNotEmpty()) {
            var remain = 0
            //获取列表中最后一条未被D的
            for (i in 0..unloadingList.size - 1) {
                if (unloadingList[i].optlb!! != "D") {
                    remain = totalNum - unloadingList[i].unldnum
                    break
                }
            }
            unloadingList.add(0, UnloadListBean(true, remain))
        } else {
            unloadingList.add(0, UnloadListBean(true, totalNum))
        }

        notifyItemInserted(0)
        // After the insert every row's captured position is off by one, so all rows are rebound.
        notifyItemRangeChanged(0, unloadingList.size)
        recyclerView.isSelected = getListSize() == 0
    }

    // Counts rows whose optlb is not "D" in any case; a null optlb throws.
    private fun getListSize(): Int {
        var size = 0
        for (it in this.unloadingList) {
            if (it.optlb!!.toUpperCase() != "D") {
                size++
            }
        }
        return size
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
