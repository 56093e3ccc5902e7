/*
 * Inflates the order payment-type layout and attaches click listeners to its cash button and its
 * second payment button.
 */
package com.renvivex.riseupgeranb.activites

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R

class OrderPushTypeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_push_type)


        findViewById<Button>(R.id.btn_cash).setOnClickListener {

        }

        findViewById<Button>(R.id.btn_fawrey).setOnClickListener {

        }

    }
}
