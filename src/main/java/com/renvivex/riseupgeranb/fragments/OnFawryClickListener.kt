/*
 * Handles the Fawry choice in the payment dialog: it starts FawryOrderActivity with the order id
 * from the successful response, the fixed order type "order" and the callback's price.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Intent
import android.view.View

import com.renvivex.riseupgeranb.activites.FawryOrderActivity
import com.renvivex.riseupgeranb.responses.OrderRequestResponse

import retrofit2.Response

internal class OnFawryClickListener(private val callback: SendRequestCallback, private val response: Response<OrderRequestResponse?>) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val intent = Intent(callback.fragment.activity!!.applicationContext, FawryOrderActivity::class.java);
        intent.putExtra("order_id", response.body()!!.id);
        intent.putExtra("order_type", "order");
        // The price is sent as a String, not an Int, so the receiving activity must read it with
        // getStringExtra.
        intent.putExtra("price", callback.price.toString())
        callback.fragment.activity!!.startActivity(intent);
    }
}
