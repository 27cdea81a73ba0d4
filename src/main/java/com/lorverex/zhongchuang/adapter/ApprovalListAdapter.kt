/*
 * RecyclerView adapter that shows a list of approval entries as rows with alternating backgrounds.
 * Each row is inflated from item_approval_list and its text views are filled from the bean at that
 * position. An icon is picked from the entry's approvalType code. Tapping a row opens
 * ApprovalDetailActivity and passes the entry's title, approval id, the isToDo flag and the row
 * position as extras. The context must be a BaseActivity because the click handler uses its
 * startActivity overload that takes a class plus key/value pairs.
 */
package com.lorverex.zhongchuang.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.ApprovalListBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalDetailActivity

class ApprovalListAdapter(val context: BaseActivity<*>, val isToDo: Boolean,
                          val approvalList:  List<ApprovalListBean.ResultBean.ApprovalLstBean>): RecyclerView.Adapter<ApprovalListAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_approval_list, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        // The color is set on every bind, so a recycled row never keeps the color of its old
        // position; for example, rows 0 and 2 get #fafafa and row 1 gets #f1f1f1.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_approval_list_main).setBackgroundColor(
                if (position % 2 == 0) Color.parseColor("#fafafa") else Color.parseColor("#f1f1f1"))

        // The listener captures the position it was bound with, so the extras describe the row as
        // it was at bind time.
        holder.itemView.setOnClickListener {
            // Extras are given as alternating key and value arguments, and the detail screen reads
            // them back under these string keys.
            context.startActivity(ApprovalDetailActivity::class,
                    "title", approvalList[position].titleexpl,
                    "approvalid", approvalList[position].approvalid,
                    "isToDo", isToDo,
                    "pos", position)
        }

        with (holder.itemView) {

            findViewById<TextView>(R.id.tv_approval_list_name_department).text = approvalList[position].department
            findViewById<TextView>(R.id.tv_approval_list_detail).text = approvalList[position].description
            findViewById<TextView>(R.id.tv_approval_list_time).text = approvalList[position].time
            findViewById<TextView>(R.id.tv_approval_list_description).text = approvalList[position].note
            // The type is lower-cased here and again in srcWithType, so matching ignores case:
            // "BF" and "bf" both show ic_approval_bf.
            srcWithType(findViewById(R.id.iv_approval_list_image), approvalList[position].approvalType.toLowerCase())
        }
    }

    override fun getItemCount(): Int {

        return approvalList.size
    }

    /**
     * Maps the two-letter approval type codes to their drawables, and any code not listed falls
     * back to ic_approval_else.
     */
    private fun srcWithType(imageView: ImageView, type: String) {

        when(type.toLowerCase()) {
            "bf" -> imageView.setImageResource(R.drawable.ic_approval_bf)
            "cc" -> imageView.setImageResource(R.drawable.ic_approval_cc)
            "cg" -> imageView.setImageResource(R.drawable.ic_approval_cg)
            "dd" -> imageView.setImageResource(R.drawable.ic_approval_dd)
            "ds" -> imageView.setImageResource(R.drawable.ic_approval_ds)
            "xc" -> imageView.setImageResource(R.drawable.ic_approval_xc)
            "xj" -> imageView.setImageResource(R.drawable.ic_approval_xj)
            "xy" -> imageView.setImageResource(R.drawable.ic_approval_xy)
            "xz" -> imageView.setImageResource(R.drawable.ic_approval_xz)
            "yh" -> imageView.setImageResource(R.drawable.ic_approval_yh)
            "zc" -> imageView.setImageResource(R.drawable.ic_approval_zc)
            "zf" -> imageView.setImageResource(R.drawable.ic_approval_zf)
            else -> imageView.setImageResource(R.drawable.ic_approval_else)
        }
    }

    /**
     * Holds no view references, so each bind looks the views up again with findViewById.
     */
    class Holder(itemView: View): RecyclerView.ViewHolder(itemView)

}
