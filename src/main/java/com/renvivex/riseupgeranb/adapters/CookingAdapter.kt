/*
 * Lists service names as tappable rows with single selection. A tap highlights that row, puts its
 * price into the TextView tv passed in by the caller, stores the trimmed name in text, and then
 * rebinds all rows. arrayList holds the chosen position, and each bind uses it to pick bg_2 for
 * the chosen row and bg_1 for the others.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse

class CookingAdapter(var mylist: ArrayList<ServicesRequestedResponse.Service>,
                     var context: Context
, var tv: TextView
): RecyclerView.Adapter<CookingAdapter.ViewHolder>() {
    var mRecyclerView: RecyclerView? = null
    /**
     * The TextView tapped last. Because holders are recycled, it may by now show a different row.
     */
    var mLastView: View? = null
    var  text =""
    /**
     * Holds at most one position, the current selection. It starts empty, so no row is highlighted
     * until the first tap.
     */
    var arrayList :ArrayList<Int> = ArrayList()

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){

        var textviewName = view.findViewById(R.id.tv_service_name) as TextView
        var layout = view.findViewById(R.id.service_layout) as LinearLayout


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItem = mylist.get(position)
        holder.textviewName.setText(arrayItem.serviceName)
        // Set from the stored selection on every bind, so a recycled holder shows its own row.
        holder.textviewName.background = context.resources.getDrawable(
            if (arrayList.contains(position)) R.drawable.bg_2 else R.drawable.bg_1)

        holder.textviewName.setOnClickListener {
            if (mLastView != null) {
                deselect(mLastView!!)
            }
            select(holder.textviewName)
            // Single selection: the list holds only the position clicked last.
            arrayList.clear()
            // position is the value captured at bind time. notifyDataSetChanged rebinds every row,
            // so each listener gets a fresh value.
            arrayList.add(position)
            tv.setText(arrayItem.price)
            mLastView = holder.textviewName
            // Trims surrounding spaces, so " Soup " is stored as "Soup".
            text = holder.textviewName.text.trim().toString()
            // Rebinds every row from arrayList, so the earlier choice is plain wherever it shows.
            notifyDataSetChanged()

        }

    }

    override fun getItemCount(): Int {
        return mylist.size
    }
    /**
     * Uses the same drawables that onBindViewHolder picks, so the immediate highlight agrees with
     * the rebind that follows.
     */
    fun select(v: View) {
        v.background = context.resources.getDrawable(R.drawable.bg_2)
    }
    fun deselect(v: View) {
        v.background = context.resources.getDrawable(R.drawable.bg_1)

    }

}
