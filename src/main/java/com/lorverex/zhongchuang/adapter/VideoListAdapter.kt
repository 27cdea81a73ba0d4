/*
 * Shows a list of cameras, one row per camera with its name, and passes the tapped row's position
 * to the caller's onItemClick callback.
 */
package com.lorverex.zhongchuang.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.VideoListBean
import kotlinx.android.synthetic.main.item_video_list.view.*

class VideoListAdapter(val context: Context, val list: List<VideoListBean.ResultBean.LiveCaremaLstBean>, val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<VideoListAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The position is captured at bind time; this adapter never changes the list, so it stays
        // valid unless the caller alters the list without rebinding.
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
        holder.itemView.tv_video_list_title.text = list[position].caremaname
    }

    override fun getItemCount(): Int = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
