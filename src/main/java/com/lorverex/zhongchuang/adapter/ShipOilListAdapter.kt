/*
 * Shows one voyage's arrival and departure draft and on-board quantity figures as two editable
 * rows and writes every edit straight back into the shared bean. Both rows read and write the same
 * agtvoyConInfo object from the first element of data, and the row position picks the arrival or
 * departure set of fields. Each bind clears the row's old watchers, fills the fields, and only
 * then adds new EdtTextWatcher instances. Because of that order, filling the fields does not write
 * anything back. Typing afterwards goes through the watcher into the bean, where callers holding
 * the same array can read it.
 */
package com.lorverex.zhongchuang.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.ShipOilBean
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter
import com.lorverex.zhongchuang.widget.ClearEditText

/**
 * data is a var and is read again on every bind and every keystroke, so if the array is replaced,
 * later edits go into the new array's first element.
 */
class ShipOilListAdapter(
    val context: Context,
    val type: Int,
    var data: Array<ShipOilBean.ResultBean>
) :
    RecyclerView.Adapter<ShipOilListAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ShipOilListAdapter.Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ship_oil, parent, false)
        return Holder(view)
    }

    /**
     * There are always exactly two rows, arrival at position 0 and departure at position 1,
     * whatever the size of data.
     */
    override fun getItemCount() = 2

    override fun onBindViewHolder(holder: Holder, position: Int) {
        //试水尺
        if (data[0].agtvoyConInfo == null) return
        // A recycled holder still carries watchers tied to the position it was last bound to. They
        // are cleared before setText below so that neither the filled text nor later typing is
        // written to the other row's fields.
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_1).removeAllTextChangedListeners()
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_2).removeAllTextChangedListeners()
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_3).removeAllTextChangedListeners()
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_1).removeAllTextChangedListeners()
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_2).removeAllTextChangedListeners()
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_3).removeAllTextChangedListeners()

        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_1).setIconClear(null)
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_2).setIconClear(null)
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_3).setIconClear(null)
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_1).setIconClear(null)
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_2).setIconClear(null)
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_3).setIconClear(null)

        // The row title depends only on position: 0 gives the arrival string and 1 gives the
        // departure string.
        holder.itemView.findViewById<TextView>(R.id.tv_item_oil_type)
            .text = if (position == 0) context.getString(R.string.arrival) else context.getString(R.string.departure)


        //SHIP_ALL 时不可编辑
        if (type == ShipListPresenter.SHIP_ALL) {
            // Disabling happens before the text is set and the watchers are added, so the values
            // are still shown but cannot be changed by the user.
            ShipTendencyListAdapter.disabledAllViews(holder.itemView as ViewGroup)
        }
        // Only the detail type copies the stored values into the fields. For any other type this
        // method leaves whatever text the views already hold.
        if (type == ShipListPresenter.SHIP_DETAIL) {
            when (position) {
                0 -> {
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_1)
                        .setText(data[0].agtvoyConInfo.arrdraff)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_2)
                        .setText(data[0].agtvoyConInfo.arrrobfo)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_3)
                        .setText(data[0].agtvoyConInfo.arrrobfw)

                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_1)
                        .setText(data[0].agtvoyConInfo.arrdrafa)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_2)
                        .setText(data[0].agtvoyConInfo.arrrobdo)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_3)
                        .setText(data[0].agtvoyConInfo.arrrobbw)
                }
                1 -> {
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_1)
                        .setText(data[0].agtvoyConInfo.depdraff)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_2)
                        .setText(data[0].agtvoyConInfo.deprobfo)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_3)
                        .setText(data[0].agtvoyConInfo.deprobfw)

                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_1)
                        .setText(data[0].agtvoyConInfo.depdrafa)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_2)
                        .setText(data[0].agtvoyConInfo.deprobdo)
                    holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_3)
                        .setText(data[0].agtvoyConInfo.deprobbw)
                }
            }
        }
        // The watchers are attached last, after every setText above, so filling the fields cannot
        // fire them. Each watcher captures this bind's position so it knows which half of the bean
        // it updates.
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_1).addTextChangedListener(
            EdtTextWatcher(
                holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_1),
                position
            )
        )
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_2).addTextChangedListener(
            EdtTextWatcher(
                holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_2),
                position
            )
        )
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_3).addTextChangedListener(
            EdtTextWatcher(
                holder.itemView.findViewById<ClearEditText>(R.id.et_oil_left_3),
                position
            )
        )
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_1).addTextChangedListener(
            EdtTextWatcher(holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_1), position)
        )
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_2).addTextChangedListener(EdtTextWatcher(holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_2), position))
        holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_3).addTextChangedListener(EdtTextWatcher(holder.itemView.findViewById<ClearEditText>(R.id.et_oil_right_3), position))
    }


    /**
     * Routes text from one edit field into one bean property, chosen by the field's view id and
     * the captured row position. For example, typing 5.2 into et_oil_right_2 on row 1 stores "5.2"
     * in deprobdo, while the same input on row 0 stores it in arrrobdo.
     */
    inner class EdtTextWatcher(
        val edt: EditText,
        val position: Int
    ) : TextWatcher {
        /**
         * The whole current text is stored as a String on every change, with no parsing or
         * validation. An empty field stores an empty string, and a null Editable would be stored
         * as the text "null". An id that is not listed changes nothing.
         */
        override fun afterTextChanged(s: Editable?) {
            when (edt.id) {
                R.id.et_oil_left_1 -> {
                    if (position == 0) data[0].agtvoyConInfo.arrdraff =
                        s.toString()
                    else data[0].agtvoyConInfo.depdraff = s.toString()
                }
                R.id.et_oil_left_2 -> {
                    if (position == 0) data[0].agtvoyConInfo.arrrobfo =
                        s.toString()
                    else data[0].agtvoyConInfo.deprobfo = s.toString()
                }
                R.id.et_oil_left_3 -> {
                    if (position == 0) data[0].agtvoyConInfo.arrrobfw =
                        s.toString()
                    else data[0].agtvoyConInfo.deprobfw = s.toString()
                }
                R.id.et_oil_right_1 -> {
                    if (position == 0) data[0].agtvoyConInfo.arrdrafa =
                        s.toString()
                    else data[0].agtvoyConInfo.depdrafa = s.toString()
                }
                R.id.et_oil_right_2 -> {
                    if (position == 0) data[0].agtvoyConInfo.arrrobdo =
                        s.toString()
                    else data[0].agtvoyConInfo.deprobdo = s.toString()
                }
                R.id.et_oil_right_3 -> {
                    if (position == 0) data[0].agtvoyConInfo.arrrobbw =
                        s.toString()
                    else data[0].agtvoyConInfo.deprobbw = s.toString()
                }
            }
        }

        /**
         * Required by TextWatcher. All saving happens in afterTextChanged.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * The holder caches no views, so every access in onBindViewHolder looks the view up again with
     * findViewById.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
