/*
 * Lists the user's requests with the fixed label "main" on each row. Each row's button pairs that
 * request with the entry at the same index in deliveryOrders. It stores that entry's
 * userIdDelivery under "del_id" in the "delivery" preferences and then opens
 * MatchInformationActivity. If deliveryOrders has no entry at that index, a toast appears and
 * nothing opens.
 */
package com.renvivex.riseupgeranb.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.MatchInformationActivity
import com.renvivex.riseupgeranb.responses.MyRequestsResponse

class OrdersAdapter(
    var list: MyRequestsResponse,
    var context: Context
) : RecyclerView.Adapter<OrdersAdapter.ViewHolder>() {

    var text = ""

    /**
     * Taken once at construction. The row count follows requests while the button reads
     * deliveryOrders, so the two lists are matched only by index.
     */
    var mylist = list.requests
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView = i.findViewById<TextView>(R.id.tv_1)
        var textviewStatus: TextView = i.findViewById<TextView>(R.id.tv_2)
        var buttonRequest: Button = i.findViewById<Button>(R.id.btn_request)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_my_request, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItems = mylist[position]
        holder.textviewName.text = "main"
        // Falls back to "0" when no id is stored, and toInt throws if the stored text is not a
        // whole number.
        var userId =
            context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "0")!!
                .toInt()

        Log.d("aaaaaaaaAAAAAAAa", "eeeeee ")


        holder.buttonRequest.setOnClickListener {
            val orderPreference = context.getSharedPreferences("order_complete", Context.MODE_PRIVATE)
            val orderEditor = orderPreference.edit()
            orderEditor.apply()

            // With 3 requests and 1 delivery order, taps on rows 1 and 2 throw
            // IndexOutOfBoundsException and land in the catch. Any other exception in this block,
            // such as one from startActivity, shows the same message.
            try {
                // Uses the position captured at bind time, not the holder's current position.
                val deliver = list.deliveryOrders[position]

                val i = Intent(context, MatchInformationActivity::class.java)
                val del_id = deliver.userIdDelivery
                val sp = context.getSharedPreferences("delivery", Context.MODE_PRIVATE)
                val spe = sp.edit()
                spe.putString("del_id", del_id)

                spe.apply()
                Log.d("aaaaaaaaAAAAAAAa", "eeeeee  " + del_id)
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(i)
            }catch (e:Exception){
                Toast.makeText(context,"There is no delivery for this service",Toast.LENGTH_LONG).show()
            }


        }


    }


    override fun getItemCount(): Int {
        return mylist.size
    }

}
