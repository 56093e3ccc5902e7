/*
 * Shows order notifications as rows with the status and the price in EGP. It then asks the server
 * for the poster's first and second name by the order's user id, and fills in the name when the
 * reply arrives. Each bind leaves the name empty until that reply lands. Tapping any of the three
 * text fields hands the order id to the next screen only through the "order" shared preferences,
 * so the id is written before navigation starts.
 */
package com.renvivex.riseupgeranb.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.OrderNewNotifiResponse
import com.renvivex.riseupgeranb.responses.SignInResponse
import com.renvivex.riseupgeranb.rest.APIs
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationAdapter(
    var mylist: ArrayList<OrderNewNotifiResponse.Order>,
    var context: Context
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    var text = ""

    /**
     * Looks up the three row TextViews once for each inflated view, so rebinding only sets their
     * text.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView = i.findViewById<TextView>(R.id.tv_trasaction_UserName)
        var textviewType: TextView = i.findViewById<TextView>(R.id.tv_trasaction_type)
        var textviewMoney: TextView = i.findViewById<TextView>(R.id.tv_trasaction_money)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind starts its own request for the poster's name; a late reply from an earlier
        // position of a recycled holder is dropped.
        val arrayItems = mylist[position]
        holder.textviewType.text = "${arrayItems.status}"
        holder.textviewMoney.text = "${arrayItems.orderPrice} EGP"
        var name = ""
        if (mylist.size > 0) {
            val service: APIs = RetrofitClass.getConnection()
            // userId is text, and toInt throws NumberFormatException if it is not a whole number,
            // which stops the bind before any request is sent.
            val call2: Call<SignInResponse> = service.showUserByid(arrayItems.userId.toInt())
            call2.enqueue(object : Callback<SignInResponse> {
                override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }

                override fun onResponse(
                    call: Call<SignInResponse>,
                    response: Response<SignInResponse>
                ) {
                    if (holder.adapterPosition != position) return
                    // Only the first entry of data is read; a reply without it is an error.
                    if (response.isSuccessful && !response.body()?.data.isNullOrEmpty()) {
                        // For example, firstname "X" and secondname "Y" give "X Y".
                        name =
                            "${response.body()!!.data[0].firstname} ${response.body()!!.data[0].secondname}"
                        holder.textviewName.text = name
                    } else
                        Toast.makeText(
                            context,
                            "Know Error", Toast.LENGTH_SHORT
                        ).show()
                }
            })
        }
        // enqueue returns at once, so this runs before any reply and clears a name left on a
        // recycled holder.
        holder.textviewName.text = name
        // All three fields open the same order, so a tap anywhere on the row's text behaves alike.
        holder.textviewType.setOnClickListener {
            showOrder(arrayItems.orderId,it)

        }
        holder.textviewMoney.setOnClickListener {
            showOrder(arrayItems.orderId,it)

        }
        holder.textviewName.setOnClickListener {
            showOrder(arrayItems.orderId,it)

        }
    }

    /**
     * SharedPreferences.apply updates the in-memory values at once and writes to disk in the
     * background, so a reader in the same process sees the new id right after navigation.
     */
    private fun showOrder(id:String,v:View) {
        val sp = context.getSharedPreferences("order",
            Context.MODE_PRIVATE
        )
        val spe = sp.edit()
        spe.putString("id",id)
        spe.apply()

        // findNavController searches the tapped view's parents for a NavController and throws
        // IllegalStateException if the row is not inside a navigation host.
        v.findNavController().navigate(R.id.notificationsFragment)
    }


    /**
     * One row for each notification, and an empty list shows nothing.
     */
    override fun getItemCount(): Int {
        return mylist.size
    }

}
