package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.GetMapResponse

import java.util.ArrayList

class LanguageRequestAdapter(
    var mylist: ArrayList<GetMapResponse.Service>,
    var context: Context,
    var tv_pice: TextView
) : RecyclerView.Adapter<LanguageRequestAdapter.ViewHolder>() {
    var text = ""
    var arrayList: ArrayList<Int> = ArrayList()
    /**
     * Keeps the same value written to tv_pice, "0" when nothing is chosen, for reading outside the
     * adapter.
     */
    var PRICE = ""
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_language, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // The row starts plain and is marked selected when its position is the stored one, so a
        // recycled holder never keeps another row's highlight.
        holder.textviewName.background = context.resources.getDrawable(R.drawable.bg_1)
        for (integer in arrayList) {
            if (integer == position) holder.textviewName.background =
                context.resources.getDrawable(R.drawable.bg_2)
        }
        val arrayItem = mylist[position]
        holder.textviewName.text = arrayItem.serviceName
        holder.textviewName.setOnClickListener {
            tv_pice.text = "0"
            // Reset together with the label so PRICE and tv_pice always agree after a click.
            PRICE = "0"
            // whether this position was already in the selection list
            var alreadySelected = false
            for (integer in arrayList) {
                if (integer == position) {
                    holder.textviewName.background =
                        context.resources.getDrawable(R.drawable.bg_2)
                    alreadySelected = true
                }
            }
            if (alreadySelected) {
                holder.textviewName.background =
                    context.resources.getDrawable(R.drawable.bg_1)
                // Removes the first stored value equal to position, because remove(Int) here is
                // remove-by-element.
                arrayList.remove(position)
                tv_pice.text = "0"
                PRICE = "0"
                // Nothing is chosen any more, so no service name is left for the order.
                text = ""
            } else {
                holder.textviewName.background =
                    context.resources.getDrawable(R.drawable.bg_2)
                text = holder.textviewName.text.trim() as String
                // Single selection: the earlier choice is dropped and its row rebound plain.
                arrayList.clear()
                arrayList.add(position)
                notifyDataSetChanged()
                tv_pice.text = arrayItem.price
                // Set alongside tv_pice so callers read the clicked item's price without parsing
                // the view.
                PRICE = arrayItem.price
            }
        }
    }

    override fun getItemCount(): Int {
        return mylist.size
    }

    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView
        init {
            textviewName = i.findViewById<TextView>(R.id.tv_name_lang)
        }
    }
}
