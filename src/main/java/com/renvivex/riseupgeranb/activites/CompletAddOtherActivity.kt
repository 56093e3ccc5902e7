/*
 * Only shows the activity_complet_add_other layout and has no listeners or state of its own.
 */
package com.renvivex.riseupgeranb.activites

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R

class CompletAddOtherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complet_add_other)
    }
}
