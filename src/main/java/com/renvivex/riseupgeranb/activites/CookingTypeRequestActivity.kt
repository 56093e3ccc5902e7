/*
 * Asks which cooking category is being added and records the answer under the key type in the type
 * preferences. It then opens the matching add screen. Both buttons share one editor, so whichever
 * was tapped last decides the stored value.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R

class CookingTypeRequestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cooking_type_request)

        val sharedPreferences: SharedPreferences = getApplicationContext().getSharedPreferences(
            "type", Context.MODE_PRIVATE
        );

        var editor=sharedPreferences.edit()


        val main = findViewById<Button>(R.id.btn_cooking_main)
        val desserts = findViewById<Button>(R.id.btn_cooking_desserts)
        main.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                editor.putString("type","Main Dishes")
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen can already read the new type.
                editor.apply()

                val intent = Intent(getApplicationContext(), AddCookingMainDishesActivity::class.java)
                startActivity(intent)
            }

        })
        desserts.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                editor.putString("type","Desserts")
                editor.apply()
                val intent = Intent(getApplicationContext(), AddCookingDessertActivity::class.java)
                startActivity(intent)
            }

        })
    }
}
