/*
 * Opens the payment page in a WebView for the stored price of the signed-in user. pay runs once
 * from onCreate. It reads the id and price from the user preferences and puts them, with the
 * device language, into the page URL.
 */
package com.renvivex.riseupgeranb.activites

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R

import java.util.Locale

class FawryActivity : AppCompatActivity() {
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

        val price = info.getString("price", "0.0")!!

        // Minus signs are stripped, so a stored "-150.5" is sent as 150.5. With nothing stored,
        // the price becomes 0.0.
        val price_float = price.replace("-", "").toFloat()


        val webView=findViewById<WebView>(R.id.web_view)
        webView.getSettings().setJavaScriptEnabled(true)

        findViewById<WebView>(R.id.web_view)
            .loadUrl("https://pay-portal.example/fawry_pay_plus.php?language="+Uri.encode(language)+"&user_id="+user_id+"&price="+price_float);

    }

}
