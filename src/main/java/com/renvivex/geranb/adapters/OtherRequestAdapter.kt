/*
 * Shows the "others" requests from a MyRequestsResponse as rows in a RecyclerView, one row per
 * entry. Each row's button label and visibility depend on the request status, and the same status
 * decides what a tap does. On "accept", the tap saves the delivery user's id in the "delivery"
 * preferences and opens MatchInformationActivity. On "recieved", it saves the order id in the
 * "order_complete" preferences and navigates to the completion screen with a bundle.
 */
package com.renvivex.geranb.adapters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.MatchInformationActivity
import com.renvivex.riseupgeranb.responses.MyRequestsResponse

class OtherRequestAdapter(
    var list: MyRequestsResponse,
    var context: Context
) : RecyclerView.Adapter<OtherRequestAdapter.ViewHolder>() {
    var text = ""
    /**
     * This is read once, when the adapter is built, so assigning a new value to list later does
     * not change the rows shown.
     */
    var mylist_1 = list.others

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(
            R.layout.item_avalibe_requests_2, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = mylist_1[position]
        // The status text is shown in the tv_house view, and the name view always reads "Other".
        holder.textviewHouse.text = request.status.toString()
        holder.textviewName.text = "Other"
        holder.textviewDate.text = request.date
        holder.textviewTime.text = request.time
        holder.textviewPrice.text = "${request.price}  EGP"
        Log.d("aaaqqqaa", position.toString())
        val sharedPreferencess: SharedPreferences = context
            .getSharedPreferences("user", Context.MODE_PRIVATE)
        var userid = sharedPreferencess.getString("id", "0")
        userid!!.toInt()
        if (request.status == "accept"){
            holder.buttonRequest.text = "View Match"
            holder.buttonRequest.visibility = View.VISIBLE
        }else if (request.status == "recieved"){
            holder.buttonRequest.text = "Rate"
            holder.buttonRequest.visibility = View.VISIBLE
        }else if (request.status == "need"){
            // INVISIBLE hides the button but keeps its space in the layout, so rows keep the same
            // height.
            holder.buttonRequest.visibility = View.INVISIBLE
        }
        // A new listener is set on every bind, so it captures the request for the current position
        // and not one from an earlier use of this recycled holder.
        holder.buttonRequest.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                if(request.status == "accept"){
                    val sharedPreferences: SharedPreferences = context
                        .getSharedPreferences("delivery",Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = sharedPreferences.edit()
                    editor.putString("del_id",request.userIdDelivery.toString())
                    editor.apply()

                    val i = Intent(context.applicationContext, MatchInformationActivity::class.java)
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    i.flags= Intent.FLAG_ACTIVITY_NEW_TASK

                    context.startActivity(i)
                }
                if(request.status == "recieved"){
                    val sharedPreferences: SharedPreferences = context
                        .getSharedPreferences("order_complete",Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = sharedPreferences.edit()
                    editor.putString("order_id",request.id.toString())
                    editor.apply()

                    // The bundle carries "type" = "other" and the order id as a string, for
                    // example "42".
                    var bundle = bundleOf("type" to "other","order_id" to request.id.toString())
                    // The NavController is looked up from the tapped view, so this works only when
                    // the list sits inside a navigation host that has requestCompletFragment as a
                    // destination.
                    it.findNavController().navigate(R.id.requestCompletFragment,bundle)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        // The row count comes from the captured list, matching the indexing in onBindViewHolder.
        return mylist_1.size
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView = itemView.findViewById(R.id.tv_req_uname)
        var textviewDate: TextView = itemView.findViewById(R.id.tv_date)
        var textviewTime: TextView = itemView.findViewById(R.id.tv_request_time)
        var textviewHouse: TextView = itemView.findViewById(R.id.tv_house)
        var textviewPrice: TextView = itemView.findViewById(R.id.tv_request_price)
        var buttonRequest: Button = itemView.findViewById(R.id.btn_request)

    }
}
