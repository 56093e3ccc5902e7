/*
 * Offers a single-choice list of items. Tapping a row gives it the bg_2 background and returns the
 * previously tapped row to bg_1. It also copies the item's name and price into the two TextViews
 * passed in from outside. The last choice is kept in text and price, and the highlighted row in
 * mLastView, so callers can read the selection from the adapter.
 */
package com.renvivex.riseupgeranb.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R

import java.util.ArrayList

class OtherAdapter(var mylist: ArrayList<Other>, var context: Context,var tv_name:TextView,var tv_price:TextView) : RecyclerView.Adapter<OtherAdapter.ViewHolder>() {
    var text = ""
    var price = 0
    /**
     * The only record of which row is highlighted; it stays null until the first tap.
     */
    var mLastView : View? = null

    class ViewHolder(i: View): RecyclerView.ViewHolder(i){
        var textviewName: TextView = i.findViewById<TextView>(R.id.tv_other)
        var layout: LinearLayout = i.findViewById<LinearLayout>(R.id.otheer_layout)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_other, parent, false)
        return ViewHolder(v)
    }
    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItems = mylist[position]
        holder.textviewName.text = arrayItems.name
        holder.layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On the first tap there is no earlier row to reset.
                if (mLastView != null) {
                    deselect(this@OtherAdapter.mLastView!!) // change the view background here
                }

                select(holder.layout) // change the view background here

                mLastView = holder.layout
                // A price of 50 shows as "50 pts".
                tv_price.text = "${arrayItems.price} pts"
                tv_name.text = "${arrayItems.name}"
                price = arrayItems.price
                // Read back from the row's TextView and trimmed, so surrounding spaces in the name
                // are dropped.
                text = holder.textviewName.text.trim().toString()
                // Disabling both fields and setting TYPE_NULL on the price keeps the user from
                // typing over the chosen values.
                tv_name.isEnabled = false
                tv_price.isEnabled = false
                tv_price.inputType = InputType.TYPE_NULL

            }
        })
    }


    override fun getItemCount(): Int {
        return mylist.size
    }
    fun select(v: View) {
        v.background = context.resources.getDrawable(R.drawable.bg_2)
    }
    fun deselect (v:View){
        v.background =  context.resources.getDrawable(R.drawable.bg_1)
    }
}
