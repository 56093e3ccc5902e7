/*
 * Offers two cooking sub-types. Each tap records the sub-type name with menu id 1 in the "type"
 * preferences and opens MyServiesListActivity. That screen filters only by menu_id and only logs
 * the name, so both buttons lead to the same list of cooking services.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R

class MyServiceCookingTypeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_service_cooking_type)

        val typeCache = applicationContext.getSharedPreferences("type", Context.MODE_PRIVATE)
        // One editor serves both listeners. apply writes to disk asynchronously, but the in-memory
        // preferences already hold the new values when the next screen reads them.
        val editor=typeCache.edit()
        val btn_cooking_main:Button=findViewById(R.id.btn_cooking_main)
        btn_cooking_main.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                editor.putString("type", "Main Dishes")
                editor.putInt("menu_id", 1)
                editor.apply()
                val intent = Intent(applicationContext, MyServiesListActivity::class.java)
                startActivity(intent)
            }
        })

        val btn_cooking_desserts:Button=findViewById(R.id.btn_cooking_desserts)
        btn_cooking_desserts.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                editor.putString("type", "Desserts")
                editor.putInt("menu_id", 1)
                editor.apply()
                val intent = Intent(applicationContext, MyServiesListActivity::class.java)
                startActivity(intent)
            }
        })

    }
}
