/*
 * Lists the othersUser entries of an OrderNewNotifiResponse as rows, each showing a price label, a
 * status label and a button whose look depends on the status. Tapping either label navigates
 * through the clicked view's NavController to showOrderFragment, passing the row's id as
 * "order_id" and "type" set to "other". For status "accept" the button writes the row's
 * userIdDelivery into the "delivery" preferences as "del_id" and then starts
 * MatchInformationActivity. ViewHolder looks up the three views once, and onBindViewHolder fills
 * them for each position.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.content.Intent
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
import com.renvivex.riseupgeranb.responses.OrderNewNotifiResponse

class NotifiAdapter(var list: OrderNewNotifiResponse, var context: Context) :
    RecyclerView.Adapter<NotifiAdapter.ViewHolder>() {
    var text = ""
    /**
     * Read once at construction, so assigning a new list later does not change the rows unless
     * mylist is reassigned as well.
     */
    var mylist = list.othersUser
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_my_request, parent, false)
        return ViewHolder(item)
    }

    override fun getItemCount(): Int {
        // Each position maps to one element of mylist, so the row count is its size.
        return mylist.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItem = mylist[position]
        // A price of "50" shows as "Other \n 50": a line break, then a leading space before the
        // price.
        holder.textviewName.text = "Other \n " + arrayItem.price
        holder.textviewStatus.text = arrayItem.status.toString()
        holder.textviewName.setOnClickListener {
            val myBundle = Bundle()
            myBundle.putString("order_id", arrayItem.id)
            myBundle.putString("type", "other")
            // Both labels send the same bundle, so either tap opens the same order;
            // findNavController throws if the view is not inside a navigation host.
            it.findNavController().navigate(R.id.showOrderFragment, myBundle)
        }
        holder.textviewStatus.setOnClickListener {
            val myBundle = Bundle()
            myBundle.putString("order_id", arrayItem.id)

            myBundle.putString("type", "other")
            it.findNavController().navigate(R.id.showOrderFragment, myBundle)
        }
        val store = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        val user_id = store.getString("id", "0")
        // A missing "id" falls back to "0", giving 0; a stored value that is not a plain integer
        // makes parseInt throw during binding.
        var id: Int = Integer.parseInt(user_id!!)
        Log.e("aaaaaaaaAAAAAAAa", "eeeeee ")

        // Views are recycled: each branch sets what the others change (visibility, background,
        // text colour and size), but a status matching none of them keeps whatever the previous
        // binding set.
        if (arrayItem.status == "accept") {
            holder.buttonRequest.visibility = View.VISIBLE
            holder.buttonRequest.text = "View Match"
            holder.buttonRequest.textSize = 14f
            holder.buttonRequest.background = context.resources.getDrawable(R.drawable.bg_2)
            holder.buttonRequest.setTextColor(context.resources.getColor(R.color.white))

        } else if (arrayItem.status == "recieved") {
            holder.buttonRequest.visibility = View.VISIBLE
            holder.buttonRequest.text = "the order is recieved"
            holder.buttonRequest.textSize = 10f
            holder.buttonRequest.background = context.resources.getDrawable(R.drawable.bg_1)
            holder.buttonRequest.setTextColor(context.resources.getColor(R.color.colorPrimary))
        } else if (arrayItem.status == "need") {

            // INVISIBLE hides the button but keeps its space, so the row height stays the same as
            // in rows with a visible button.
            holder.buttonRequest.visibility = View.INVISIBLE
        }
        // The listener is attached for every status, but a tap does anything only when the status
        // is "accept".
        holder.buttonRequest.setOnClickListener {
            if (arrayItem.status == "accept") {
                try {
                    // Indexes by the position captured at bind time, which is the same element as
                    // arrayItem.
                    val del_id = mylist[position].userIdDelivery
                    val editor = context.getSharedPreferences(
                        "delivery",
                        Context.MODE_PRIVATE
                    ).edit()
                    editor.putString("del_id", del_id)
                    // apply updates the in-memory preferences at once, so the activity started
                    // next can already read "del_id".
                    editor.apply()
                    val intent = Intent(context, MatchInformationActivity::class.java).apply {
                        // Starting an activity from a Context that is not an Activity requires
                        // this flag.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // Any exception while saving the id or starting the activity ends here instead
                    // of crashing.
                    Toast.makeText(
                        context,
                        "There is no delivery for this service",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

    }

    /**
     * Caches the name label, status label and button so binding does not search the layout again.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName = i.findViewById(R.id.tv_1) as TextView
        var textviewStatus = i.findViewById(R.id.tv_2) as TextView
        var buttonRequest = i.findViewById(R.id.btn_request) as Button

    }

}
