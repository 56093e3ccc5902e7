/*
 * Lists a user's orders in a RecyclerView, one row per entry of the response's orders list. Each
 * row shows the status at once and fills in the service name later from a per-order network
 * lookup. Binding takes the order at the row's position and starts that lookup. It also makes the
 * name and status texts open the order screen and sets up the action button from the status
 * string. The button's click handler checks the same three status values and either stores a value
 * in shared preferences and opens a screen, or navigates with the order id in a bundle.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.MatchInformationActivity
import com.renvivex.riseupgeranb.responses.MyRequestsResponse
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyRequestesAdapter(var list: MyRequestsResponse,var context: Context) : RecyclerView.Adapter<MyRequestesAdapter.ViewHolder>() {

    var text:String = ""
    /**
     * The orders list drives both the item count and binding, so a null list throws at the `!!` in
     * either place.
     */
    var mylist_1=list.orders
    var mylist_2=list.requests

    /**
     * Looks up the three row views once per holder, so binding only sets their contents.
     */
    class ViewHolder (i: View) : RecyclerView.ViewHolder(i) {
        var textviewName = i.findViewById<View>(R.id.tv_1) as TextView
        var textviewStatus = i.findViewById<View>(R.id.tv_2) as TextView
        var buttonRequest = i.findViewById<View>(R.id.btn_request) as Button

    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRequestesAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_request,parent,false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: MyRequestesAdapter.ViewHolder, position: Int) {
        // The position indexes the orders list directly, so position 3 binds the fourth order.
        var arrayItem = mylist_1!![position]
        holder.textviewStatus.text =arrayItem.status.toString()
        Log.d("aaaqqqaa",position.toString())
        // The stored user id is parsed but not used further
        context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id","0")!!.toInt()
        // A network call is made on every bind, so scrolling back re-fetches the name. A reply that
        // lands after the holder was rebound to another row is dropped.
        RetrofitClass.getConnection().showOrders_byorderID(arrayItem.orderId.toInt(), "main").enqueue(object : Callback<ShoeOrderResponse> {
            override fun onFailure(call: Call<ShoeOrderResponse>, t: Throwable) {
                Toast.makeText(context.applicationContext, context.resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message.toString())
            }
            override fun onResponse(call: Call<ShoeOrderResponse>, response: Response<ShoeOrderResponse>) {
                if (holder.adapterPosition != position) return
                if (response.isSuccessful) {
                    try {
                        // Only the first service detail's name is shown. A null body or an empty
                        // list throws, the exception is swallowed, and the name keeps whatever
                        // text it had.
                        holder.textviewName.text = response.body()!!.serviceDetails[0].serviceName
                    } catch (e: Exception) {
                    }
                }
            }
        })
        // The name and the status both open showOrderFragment, with the order id passed as the
        // "order_id" string argument.
        holder.textviewName.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("order_id", arrayItem.orderId)
            it.findNavController().navigate(R.id.showOrderFragment,bundle)
        }
        holder.textviewStatus.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("order_id", arrayItem.orderId)
            it.findNavController().navigate(R.id.showOrderFragment,bundle)
        }
        // Each branch sets what the others change (visibility, text size), so a recycled holder
        // keeps nothing from an earlier row.
        if (arrayItem.status =="accept") {
            holder.buttonRequest.visibility = View.VISIBLE
            holder.buttonRequest.text = context.resources.getString(R.string.view_match)
            holder.buttonRequest.setTextSize(10f)
        } else if (arrayItem.status == "recieved") {
            holder.buttonRequest.visibility = View.VISIBLE
            holder.buttonRequest.text = context.resources.getString(R.string.rate)
            holder.buttonRequest.setTextSize(14f)
        } else if (arrayItem.status == "need"){
            holder.buttonRequest.visibility = View.INVISIBLE
        }
        // The listener captures this bind's order, so a recycled holder acts on the order it was
        // last bound to.
        holder.buttonRequest.setOnClickListener {
            if (arrayItem.status == "accept") {
                // The delivery user id is committed to the "delivery" preferences before the
                // activity starts, so it is in place when the activity launches.
                val editor: SharedPreferences.Editor = context.getSharedPreferences("delivery", Context.MODE_PRIVATE).edit()
                editor.putString("del_id", arrayItem.userIdDelivery.toString())
                editor.apply()
                val intent = Intent(context, MatchInformationActivity::class.java)
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            if (arrayItem.status == "recieved") {
                // The order id is both stored in the "order_complete" preferences and passed in
                // the navigation bundle.
                val editor: SharedPreferences.Editor = context.getSharedPreferences("order_complete", Context.MODE_PRIVATE).edit()
                editor.putString("order_id", arrayItem.orderId.toString())
                editor.apply()
                val bundle = Bundle()
                bundle.putString("order_id", arrayItem.orderId.toString())
                it.findNavController().navigate(R.id.requestCompletFragment,bundle)
            }
            // For "need", the button is invisible, so this branch only runs if the same holder was
            // bound visible earlier.
            if (arrayItem.status == "need") {
                val bundle = Bundle()
                bundle.putString("order_id", arrayItem.orderId.toString())
                it.findNavController().navigate(R.id.notificationsFragment,bundle)
            }
        }
    }
    /**
     * The count is the orders list size.
     */
    override fun getItemCount(): Int {
        return mylist_1!!.size
    }
}
