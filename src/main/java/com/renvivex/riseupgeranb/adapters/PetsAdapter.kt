/*
 * Lists requested services by name, one row each from item_service_2, and records which one the
 * user tapped. Rows are bound from mylist by position, and a tap on a row's name or its image
 * copies that row's trimmed name into the shared text field. As a result, text holds the last
 * tapped service and stays empty until the first tap.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse

import java.util.ArrayList

class PetsAdapter( var mylist: ArrayList<ServicesRequestedResponse.Service>, var context: Context):
    RecyclerView.Adapter<PetsAdapter.ViewHolder>() {
    /**
     * Holds the last tapped service name and is overwritten by each tap; a row showing " Bath "
     * sets it to "Bath".
     */
    var text = ""


    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName = i.findViewById(R.id.zipper) as TextView
        var imageView = i.findViewById(R.id.imageView) as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetsAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var service = mylist[position]

        holder.textviewName.text = service.serviceName

        holder.textviewName.setOnClickListener {
            text = holder.textviewName.text.trim().toString()

        }
        holder.imageView.setOnClickListener {
            text = holder.textviewName.text.trim().toString()

        }


    }

    override fun getItemCount(): Int {
        return mylist.size
    }
}
