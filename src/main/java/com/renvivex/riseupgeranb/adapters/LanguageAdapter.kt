package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse

import java.util.ArrayList

class LanguageAdapter(
    var mylist: ArrayList<ServicesRequestedResponse.Service>,
    var context: Context,
    var tv_pice: TextView
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    var text = ""
    var arrayList: ArrayList<Int> = ArrayList()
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
            // The price display resets to "0" on every click and stays there only when the row is
            // being unselected.
            tv_pice.text = "0"
            // whether this position was already in the selection list
            var alreadySelected = false
            // A match sets alreadySelected, which makes this click unselect the row.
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
                // Removes the value equal to position, since Kotlin's remove(Int) on a list of Int
                // removes by element.
                arrayList.remove(position)
                tv_pice.text = "0"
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
                // The shown price is the clicked item's price string, unchanged.
                tv_pice.text = arrayItem.price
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
