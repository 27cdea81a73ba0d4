/*
 * Lists a ship's activity steps and lets the user set each step's actual time with a date-time
 * picker, then marks the entry as an insert or an update. The picker callback writes the new time
 * into both the row's TextView and the shared list element. The same list is held by the adapter
 * and changed in place. The companion's disabledAllViews turns a row read-only and is also used by
 * ShipOilListAdapter.
 */
package com.lorverex.zhongchuang.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.TendencyListBean
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter
import com.lorverex.zhongchuang.widget.DateTimePicker

class ShipTendencyListAdapter(
    val context: Activity,
    val type: Int,
    val tendencyList: List<TendencyListBean.ResultBean.VesactInfoLstBean>
) :
    RecyclerView.Adapter<ShipTendencyListAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ShipTendencyListAdapter.Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ship_tendency, parent, false)
        return Holder(view)

    }

    override fun getItemCount() = tendencyList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        //船舶动态
        holder.itemView.findViewById<TextView>(R.id.tv_item_tendency_title).text = tendencyList[position].engdesc
        holder.itemView.findViewById<TextView>(R.id.tv_item_tendency_sub).text = tendencyList[position].chndesc
        // The marker is selected exactly when the step already has an actual time, and it is
        // selected again as soon as a new time is picked.
        holder.itemView.findViewById<View>(R.id.view_item_tendency_mark).isSelected =
            !TextUtils.isEmpty(tendencyList[position].actsdt)
        holder.itemView.findViewById<TextView>(R.id.tv_item_tendency_time).text = tendencyList[position].actsdt

        holder.itemView.setOnClickListener {
            val dateTimePicker = DateTimePicker()
            dateTimePicker.show(
                context
            ) { year: String, month: String, day: String, hour: String, min: String ->
                holder.itemView.findViewById<View>(R.id.view_item_tendency_mark).isSelected = true
                // Only entries whose flag is "N" are reflagged. An empty actsdt turns the flag
                // into "I" and an existing actsdt turns it into "U". Entries already marked "I" or
                // "U" keep their flag when picked again. This check has to run before actsdt is
                // overwritten below, or every entry would look like it already had a time.
                if (tendencyList[position].optlb.contentEquals("N")) {
                    //如果原来是空、那么这次修改是新增操作 否则这次修改是更新操作
                    if (TextUtils.isEmpty(tendencyList[position].actsdt)) tendencyList[position].optlb = "I"
                    else
                        tendencyList[position].optlb = "U"
                }
                // The picker's strings are joined as year-month-day hour:min exactly as they
                // arrive, with no padding or reformatting here.
                holder.itemView.findViewById<TextView>(R.id.tv_item_tendency_time).text =
                    "$year-$month-$day $hour:$min"
                // The stored time is read back from the TextView, so the model holds exactly the
                // string that is shown.
                tendencyList[position].actsdt =
                    holder.itemView.findViewById<TextView>(R.id.tv_item_tendency_time).text.toString()
            }
        }
        // This must run after the click listener is set, because disabledAllViews clears the item
        // view's own listener, which stops the picker from opening.
        if (type == ShipListPresenter.SHIP_ALL) {
            disabledAllViews(holder.itemView as ViewGroup)
        }

    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Walks the tree depth-first and disables every descendant of v, at every depth, but not v
         * itself. The click listener of v is cleared only when v has at least one child.
         */
        fun disabledAllViews(v: ViewGroup) {
            for (i in 0 until v.childCount) {
                if (v.getChildAt(i) is ViewGroup) {
                    disabledAllViews(v.getChildAt(i) as ViewGroup)
                }
                v.setOnClickListener(null)
                v.getChildAt(i).isEnabled = false
            }
        }
    }
}
