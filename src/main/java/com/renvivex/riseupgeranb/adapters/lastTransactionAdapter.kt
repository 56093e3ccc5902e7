/*
 * Lists transactions, showing the type and amount at once and filling in the other user's name
 * later from a lookup for each row. Each bind sends showUserByid for the row's userId. When the
 * reply still matches the holder's position, it writes "first second" into the name view. Failures
 * and empty replies only raise a toast, and the name view keeps whatever it showed before.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.AllTransactionResponse
import com.renvivex.riseupgeranb.responses.SignInResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class lastTransactionAdapter( var mylist: ArrayList<AllTransactionResponse.Transaction>, var context: Context):
    RecyclerView.Adapter<lastTransactionAdapter.ViewHolder>() {
    var text = ""

    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName = i.findViewById(R.id.tv_trasaction_UserName) as TextView

        var textviewMoney = i.findViewById(R.id.tv_trasaction_money) as TextView
        var textviewType = i.findViewById(R.id.tv_trasaction_type) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_last_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val transaction = mylist[position]

        holder.textviewType.text = transaction.transactionType.toString()


        // An amount of "75" shows as "75 EGP".
        holder.textviewMoney.text = transaction.transactionMoney + " EGP"
        // This variable is local to this bind and is filled only by the reply callback.
        var name =""
        if (mylist.size > 0) {
            val service = RetrofitClass.getConnection()
            // userId is parsed as an Int, and one request goes out each time the row is bound,
            // including when it scrolls back into view.
            val call = service.showUserByid(transaction.userId.toInt())

            call.enqueue(object : Callback<SignInResponse> {
                override fun onResponse(call: Call<SignInResponse>,response: Response<SignInResponse>) {
                    // The reply can arrive after the holder is rebound; it then belongs to
                    // another row and is dropped.
                    if (holder.adapterPosition != position) return
                    // A reply without user data is an error like a failed one.
                    if (response.isSuccessful && !response.body()?.data.isNullOrEmpty()) {

                        // Name is firstname plus a space plus secondname, e.g. "Sara" and "Ali"
                        // give "Sara Ali".
                        name = response.body()!!.data[0].firstname + " " +response.body()!!.data[0].secondname
                        holder.textviewName.text = name
                    } else {
                        // The toast uses the adapter's context directly, unlike
                        // RequestesUserAdapter, which uses its application context.
                        Toast.makeText(context, "Know Error", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                    Toast.makeText(context, context.resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                    // The failure is logged under a fixed tag with no retry, so the name is
                    // requested again only when the row is next bound.
                    Log.d("error : ---", t.message)
                }
            })
        }


    }

    override fun getItemCount(): Int {
        // The row count follows mylist, so an empty list shows no rows and sends no requests.
        return mylist.size
    }
}
