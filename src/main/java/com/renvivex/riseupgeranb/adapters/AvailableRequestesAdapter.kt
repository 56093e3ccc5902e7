/*
 * Shows each order in mylist as a row with its date, time and price in EGP, and gives every row
 * two buttons. The request button reads the user id saved under "user"/"id" when the row is bound,
 * then sends it with the order's price, userId and id through RetrofitClass's status_accept_other
 * call. Only a reply whose error reads "0" shows the success toast and moves to notifiFragment;
 * any other reply shows a toast. The view button opens showOrderFragment with the order id and
 * type "other". Rows are read by position from mylist, so changes to that list need a notify call
 * to show.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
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
import com.renvivex.riseupgeranb.responses.ShowOrdersNeedOtherResponse
import com.renvivex.riseupgeranb.responses.StatusAcceptOtherResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AvailableRequestesAdapter(var mylist: ArrayList<ShowOrdersNeedOtherResponse.Order>,
                                var context: Context
): RecyclerView.Adapter<AvailableRequestesAdapter.ViewHolder>(){
    var  text =""
    /**
     * Looks up the five row views once per inflated layout; a cast throws if the layout lacks one
     * of these ids or holds another widget type there.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        var textviewName = view.findViewById(R.id.tv_category_name) as TextView
        var textviewDate = view.findViewById(R.id.tv_category_date) as TextView
        var textviewPrice = view.findViewById(R.id.tv_category_price) as TextView
        var buttonRequest = view.findViewById(R.id.btn_request) as Button
        var buttonView = view.findViewById(R.id.btn_re) as Button

    }

    override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_avalibe_requests, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItem = mylist.get(position)
        holder.textviewName.setText("Other")
        holder.textviewDate.setText("On " + arrayItem.date + " at " + arrayItem.time)
        holder.textviewPrice.setText(arrayItem.price + " EGP")
        val sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        // A missing id falls back to "0", and a stored value that is not a whole number throws
        // here during binding. The lambda below keeps this value, so a click sends the id read at
        // bind time.
        val idTo =sharedPreferences.getString("id","0")!!.toInt()


        holder.buttonRequest.setOnClickListener {
            // The string fields are converted on each click, for example price "12.5" becomes
            // 12.5f, and a non-numeric value throws before any request is sent. The call runs
            // asynchronously, and Retrofit on Android delivers its callbacks on the main thread,
            // so toasts and navigation can run there.
            RetrofitClass.getConnection().status_accept_other(arrayItem.price.toFloat(),idTo,arrayItem.userId.toInt(),arrayItem.id.toInt()).enqueue(object : Callback<StatusAcceptOtherResponse> {
                override fun onFailure(call: Call<StatusAcceptOtherResponse>, t: Throwable) {
                    Toast.makeText(context.applicationContext, context.resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                    Log.e("error : ---", t.message)

                }

                override fun onResponse(call: Call<StatusAcceptOtherResponse>, response: Response<StatusAcceptOtherResponse>) {
                    Log.e("aaaaaa==========", response.message() +" ghjg7uyt "+ response.code())
                    if (response.isSuccessful) {
                        // Success is decided by the string form of error, not by the HTTP code.
                        // The !! throws if a 2xx reply has no body.
                        if (response.body()!!.error.toString() == "0") {
                            Log.e("aaaaaa==========", "${response.message()}done${response.code()}")
                            Toast.makeText(context.applicationContext, context.resources.getString(R.string.requst_add), Toast.LENGTH_LONG).show()
                            // it is the clicked button, captured when the click happened;
                            // navigation uses its controller once the response arrives, if the
                            // user has not left the screen meanwhile.
                            if (it.isAttachedToWindow) it.findNavController().navigate(R.id.notifiFragment)

                        } else {
                            Log.e("aaaaaa==========", "${response.message()}done${response.code()}")
                            // Shows the server's own message for any error value other than "0".
                            Toast.makeText(context.applicationContext, response.body()!!.message + " ", Toast.LENGTH_LONG).show()

                        }
                    } else {
                        // Non-2xx HTTP codes end here.
                        Toast.makeText(context.applicationContext, context.resources.getString(R.string.can_not), Toast.LENGTH_SHORT).show()
                        Log.e("aaaaaa==========", "${response.message()}error${response.code()}")

                    }
                }
            })

        }
        holder.buttonView.setOnClickListener {
            val bundle = Bundle()
            // The id is passed as the original string, unlike the request button, which converts
            // it to Int.
            bundle.putString("order_id", arrayItem.id)
            bundle.putString("type", "other")

            it.findNavController().navigate(R.id.showOrderFragment,bundle)
        }

    }

    override fun getItemCount(): Int {
        return mylist.size
    }
}
