/*
 * RecyclerView adapter that shows ship voyages, one item_ship_list row per entry. Each row shows
 * the Chinese and English names, ETA, voyage number and several status markers. It also shows
 * either ETD or ETB, depending on the list type given to the constructor. Clicks are not handled
 * here; the row position is passed to the caller's onClick callback.
 */
package com.lorverex.zhongchuang.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.ShipListBean
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter

class ShipListAdapter(val context: Context, val type: Int, val shipList: List<ShipListBean.ResultBean.AgtvoyInfoLstBean>,
                      val onClick: (Int) -> Unit): RecyclerView.Adapter<ShipListAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_ship_list, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        holder.itemView.setOnClickListener { onClick.invoke(position) }

        with (holder.itemView) {

            findViewById<TextView>(R.id.tv_ship_list_name_cn).text = shipList[position].veschn
            findViewById<TextView>(R.id.tv_ship_list_name_en).text = shipList[position].veseng
            findViewById<TextView>(R.id.tv_ship_list_eta).text = "ETA ${shipList[position].etadt}"
            // Only ShipListPresenter.SHIP_ALL shows the departure time; every other type shows the
            // berthing time with an "ETB" label.
            findViewById<TextView>(R.id.tv_ship_list_etd).text = if (type == ShipListPresenter.SHIP_ALL) "ETD ${shipList[position].etddt}" else "ETB ${shipList[position].etbdt}"
            findViewById<TextView>(R.id.tv_ship_list_voyage).text = shipList[position].voyno
            // focuslb is upper-cased first, so both "y" and "Y" show the focus marker.
            findViewById<ImageView>(R.id.iv_ship_list_focus).visibility = if (shipList[position].focuslb.toUpperCase().contentEquals("Y")) View.VISIBLE else View.GONE
            // The selected state is true only when agtshiptp is exactly "1".
            findViewById<ImageView>(R.id.iv_ship_list_type).isSelected = shipList[position].agtshiptp.contentEquals("1")
            // The flash marker is hidden only when unfoct is empty.
            findViewById<ImageView>(R.id.iv_ship_list_flash).visibility =
                    if (shipList[position].unfoct.contentEquals("")) View.GONE else View.VISIBLE
            // Not yet arrived, arrived, or departed
            findViewById<ImageView>(R.id.iv_ship_list_status).setImageResource(
                    if (shipList[position].atadiff <= 0) R.drawable.ic_ship_list_unarrived
                    else if (shipList[position].atddiff <= 0) R.drawable.ic_ship_list_arrived else R.drawable.ic_ship_list_departure)
        }
    }

    override fun getItemCount(): Int {

        return shipList.size
    }

    /**
     * Holds no view references, so each bind looks the views up again with findViewById.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
