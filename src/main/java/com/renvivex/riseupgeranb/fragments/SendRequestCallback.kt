/*
 * Handles the reply to an order request sent from PetsRequestFragment. Both outcomes return at
 * once if the fragment is no longer added, and otherwise re-enable the submit button. A network
 * failure shows an error toast; a successful reply whose error converts to 0 opens a dialog
 * offering cash or Fawry payment, while any other error value shows the server's message.
 */
package com.renvivex.riseupgeranb.fragments

import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.OrderRequestResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * fragment and price are public because the cash and Fawry listeners read them; longitude is only
 * logged.
 */
class SendRequestCallback(val fragment: PetsRequestFragment, private val longitude: Double, val price: Int) : Callback<OrderRequestResponse?> {
    override fun onFailure(p0: Call<OrderRequestResponse?>, p1: Throwable) {
        if (!fragment.isAdded) return
        // The submit button is re-enabled so the user can retry.
        fragment.v!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
        Toast.makeText(
            fragment.activity!!.applicationContext, fragment.resources.getString(
                R.string.netWork_Error
            ), Toast.LENGTH_SHORT
        ).show()
        Log.d("error : ---", p1.message)

    }

    override fun onResponse(p0: Call<OrderRequestResponse?>, response: Response<OrderRequestResponse?>) {
        if (!fragment.isAdded) return
        // The submit button is re-enabled on every response, so the user can retry after a
        // rejected request.
        val btn_submit: Button = fragment.v!!.findViewById(R.id.btn_submit)
        btn_submit.isEnabled=true
        if (response.isSuccessful) {
            // Only an error value that converts to 0 takes the payment path; a non-2xx HTTP reply
            // gets nothing beyond the re-enabled button.
            if (response.body()!!.error.toInt().toString() == "0") {
                Log.e("longitude", "longooooooooo " + longitude)
                val dialog = AlertDialog.Builder(fragment.activity!!).create()
                val sheetView = fragment.layoutInflater.inflate(R.layout.activity_order_push_type, null)
                val btnCash: Button = sheetView.findViewById(R.id.btn_cash)
                btnCash.setOnClickListener(OnCashClickListener(this, dialog))
                val btnFawrey: Button = sheetView.findViewById(R.id.btn_fawrey)
                // The whole response is passed so the listener can read the order id when clicked.
                btnFawrey.setOnClickListener(OnFawryClickListener(this, response))
                dialog.setView(sheetView)
                dialog.show()
            } else {
                Toast.makeText(fragment.activity!!.applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
