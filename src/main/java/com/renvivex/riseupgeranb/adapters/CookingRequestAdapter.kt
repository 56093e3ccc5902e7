package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.GetMapResponse

import java.util.ArrayList

class CookingRequestAdapter(
    var mylist: ArrayList<GetMapResponse.Service>,
    var context: Context,
    var tv: TextView
) : RecyclerView.Adapter<CookingRequestAdapter.ViewHolder>() {
    var text = ""
    var arrayList: ArrayList<Int> = ArrayList()
    /**
     * Swaps in the selected drawable; deselect() below restores the plain one.
     */
    fun select(v: View) {
        v.background = context.resources
            .getDrawable(R.drawable.bg_2)
    }

    fun deselect(v: View) {
        v.background = context.resources.getDrawable(R.drawable.bg_1)
    }

    /**
     * The one row last marked selected, so a click elsewhere can clear its highlight before the
     * new row is marked.
     */
    var mLastView: View? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_service, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // position comes straight from the bind call, so mylist must hold at least getItemCount()
        // entries at bind time.
        val arrayItem = mylist[position]
        holder.textviewName.text = arrayItem.serviceName
        // Set from the stored selection on every bind, so a recycled holder shows its own row.
        holder.textviewName.background = context.resources.getDrawable(
            if (arrayList.contains(position)) R.drawable.bg_2 else R.drawable.bg_1)
        holder.textviewName.setOnClickListener {
            // whether this position was already in the selection list
            var alreadySelected = false
            // A match sets alreadySelected, which later sends the click down the unselect branch.
            for (integer in arrayList) {
                if (integer == position) {

                    holder.textviewName.background =
                        context.resources.getDrawable(R.drawable.bg_2)
                    alreadySelected = true
                }
            }
            if (mLastView != null) {
                deselect(mLastView!!)
            }
            select(holder.textviewName)
            mLastView = holder.textviewName
            // The position is added here before the branch; both branches below clear the list
            // first, so it never keeps a stale or duplicate position.
            arrayList.add(position)
            tv.text = arrayItem.price
            // The cast assumes trim() on a TextView's CharSequence yields a String.
            text = holder.textviewName.text.trim() as String

            if (alreadySelected) {

                // Unselecting leaves nothing chosen.
                arrayList.clear()
                text = ""

                holder.textviewName.background =
                    context.resources.getDrawable(R.drawable.bg_1)
            } else {
                holder.textviewName.background =
                    context.resources.getDrawable(R.drawable.bg_2)
                text = holder.textviewName.text.trim() as String
                try {
                    // Single selection: the earlier choice is dropped.
                    arrayList.clear()
                } catch (e: Exception) {
                    Toast.makeText(context, "no element 0", Toast.LENGTH_SHORT).show()
                }

                arrayList.add(position)
                tv.text = arrayItem.price
                // Rebinds the earlier row plain, whichever holder shows it now.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return mylist.size
    }

    /**
     * Holds the single name TextView found by R.id.tv_service_name in item_service.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView
        init {
            textviewName = i.findViewById<TextView>(R.id.tv_service_name)
        }
    }
}
