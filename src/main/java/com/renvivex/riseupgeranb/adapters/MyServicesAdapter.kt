/*
 * Lists a user's services in a RecyclerView, with one item_service row for each entry of mylist.
 * Each row shows the entry's service type on the first line and its name on the line below.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.UserServicesResponse

import java.util.ArrayList

class MyServicesAdapter(var mylist:ArrayList<UserServicesResponse.Service>, var context: Context):
    RecyclerView.Adapter<MyServicesAdapter.ViewHolder>(){

    class ViewHolder(i: View) : RecyclerView.ViewHolder(i){
        var textviewName: TextView = i.findViewById<TextView>(R.id.tv_service_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItem = mylist[position]
        // A newline joins the two fields, so an entry with type "Repair" and name "Heel fix" shows
        // as two lines in the one TextView.
        holder.textviewName.text = "${arrayItem.serviceType}\n${arrayItem.serviceName}"
    }


    /**
     * The list is read each time this is called, so changes to the same ArrayList are counted once
     * the RecyclerView is notified of them.
     */
    override fun getItemCount(): Int {
        return mylist.size
    }

}
