/*
 * Opens the order payment page in a WebView, using the same layout as FawryActivity. pay runs from
 * onCreate and combines the stored user id with the order id, order type and price passed in the
 * extras of the launching intent.
 */
package com.renvivex.riseupgeranb.activites

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R

import java.util.Locale

class FawryOrderActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fawry)
        pay()
    }

    fun pay(){
        val currentLocale = Locale.getDefault()
        val language = currentLocale.displayLanguage


        val info: SharedPreferences =
        getApplicationContext().getSharedPreferences(
            "user",
            MODE_PRIVATE
        );
        val userId = info.getString("id", "0")!!

        val user_id = userId.toInt()

        // The launching intent must carry extras. Missing keys default to order id "1", order type
        // "1" and price "0".
        val extras = intent.extras!!
        var order_id = extras.getString("order_id", "1")
        var order_type = extras.getString("order_type", "1")
        var price = extras.getString("price", "0")

        Log.e("rest------------", "user_id "+user_id +" -- "+ "order_id "+order_id+" -- "+"order_type "+order_type+" -- "+"price "+price)

        val webView=findViewById<WebView>(R.id.web_view)
        webView.getSettings().setJavaScriptEnabled(true)

        // The order id fills both merchantRefNumber and order_id. The price is sent as given,
        // without the minus stripping that FawryActivity does.
        findViewById<WebView>(R.id.web_view)
            .loadUrl("https://pay-portal.example/fawry_pay.php?language="+Uri.encode(language)+"&merchantRefNumber="+Uri.encode(order_id)+"&user_id="+user_id+"&order_id="+Uri.encode(order_id)+"&price="+Uri.encode(price)+"&order_type="+Uri.encode(order_type));

    }
}
