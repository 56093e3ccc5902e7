/*
 * Shows the user's requests as rows with a price, a status and a service name fetched for each
 * row, plus a button that opens match details. Row i combines the first entry of requestUser[i]
 * with ordersUser[i], so the two lists are expected to line up by index. The price and status come
 * straight from the order, while the name arrives later from showOrders_byorderID. Tapping the
 * button writes the order's delivery user id into the delivery preferences and then starts
 * MatchInformationActivity.
 */
package com.renvivex.riseupgeranb.adapters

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
import com.renvivex.riseupgeranb.responses.OrderNewNotifiResponse
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestesUserAdapter(var list: OrderNewNotifiResponse, var context: Context):
    RecyclerView.Adapter<RequestesUserAdapter.ViewHolder>() {
     var mylist  = list.requestUser
    var names   = list.ordersUser

    var text = ""

    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName = i.findViewById(R.id.tv_1) as TextView
        var textviewStatus = i.findViewById(R.id.tv_2) as TextView
        var textviewPrice = i.findViewById(R.id.tv_3) as TextView
        var buttonRequest = i.findViewById(R.id.btn_request) as Button
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestesUserAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_request, parent, false)
        return ViewHolder(view)
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Takes the first request in this row's group, whose orderId is parsed as an Int for the
        // lookup below.
        val request = mylist[position][0]
        val order = names[position]

        // A price of "150" shows as "150 EGP".
        holder.textviewPrice.text = order.orderPrice + " EGP"
        holder.textviewStatus.text = order.status.toString()

        Log.d("aaaqqqaa",position.toString())


        val sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        // Falls back to "0" when no id was saved, so the non-null assertion below has a value to
        // convert.
        val id = sharedPreferences.getString("id", "0")

        var userId = id!!.toInt()

        val service = RetrofitClass.getConnection()
        // One request per bind: scrolling back to a row fetches its order again, and a late reply
        // for a holder already reused for another position is dropped.
        val call = service.showOrders_byorderID(request.orderId.toInt(),"main")

        call.enqueue(object : Callback<ShoeOrderResponse> {
            override fun onResponse(call: Call<ShoeOrderResponse>,response: Response<ShoeOrderResponse>) {
                if (holder.adapterPosition != position) return
                if (response.isSuccessful) {

                    try {

                        // A null body or an empty serviceDetails throws here, and the empty catch
                        // swallows it, leaving the name view untouched.
                        holder.textviewName.text = response.body()!!.serviceDetails[0].serviceName

                    }
                    catch (_:Exception){}
                } else {
                    Toast.makeText(context.applicationContext, "Know Error", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<ShoeOrderResponse>, t: Throwable) {
                // A network failure shows a toast and logs the message, and the name view is left
                // unchanged.
                Toast.makeText(context.applicationContext, context.resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message)
            }
        })

        holder.buttonRequest.text = "View Match"

 holder.buttonRequest.setOnClickListener {
     val sharedPreferences = context.getSharedPreferences("delivery", Context.MODE_PRIVATE)

     var editor = sharedPreferences.edit()
     // Clearing first leaves del_id as the only entry in the delivery preferences.
     editor.clear()
     editor.putString("del_id", names[position].userIdDelivery)
     editor.apply()

     var intent = Intent(context,MatchInformationActivity::class.java)
     // This flag is needed because the adapter starts the activity from a plain Context, which may
     // not be an Activity.
     intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
     context.startActivity(intent)

 }


    }

    override fun getItemCount(): Int {
        return mylist.size
    }


}
