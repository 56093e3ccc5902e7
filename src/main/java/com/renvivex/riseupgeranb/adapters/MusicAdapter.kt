/*
 * Shows a list of services as rows, each with a name and an icon, and lets the user pick at most
 * one row, writing that row's price into a TextView passed in by the caller. Selection lives in
 * hashMap, keyed by adapter position. A tap on the name or the icon toggles that position.
 * Choosing a new row clears the map and calls notifyDataSetChanged, so every row is rebound from
 * the map. The picked name is kept in text, and mLastView remembers the name view last tapped so
 * select and deselect can move its highlight.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse

/**
 * mylist is read directly by position, so a caller that changes it must notify the adapter. tv is
 * overwritten on every tap, with either the chosen price or "0".
 */
class MusicAdapter(
    var mylist: ArrayList<ServicesRequestedResponse.Service>,
    var context: Context,
    var tv: TextView
) : RecyclerView.Adapter<MusicAdapter.ViewHolder>() {
    /**
     * Name view of the most recent tap across all rows, null until the first tap; since holders
     * are recycled, that view may later show another row.
     */
    var mLastView: View? = null
    /**
     * Trimmed name of the chosen row, set on each new selection.
     */
    var text: String = "";
    // selection state per item position
    var hashMap = HashMap<Int, Boolean>()

    /**
     * Holds the name, icon and background layout of one item_music row, looked up once per
     * inflated view.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView = i.findViewById<TextView>(R.id.item_music_tv)
        var Img: ImageView = i.findViewById<ImageView>(R.id.item_music_img)
        var layout = i.findViewById<LinearLayout>(R.id.m_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_music, parent, false)
        // getItemViewType is not overridden, so viewType is 0 here and this stores false for
        // position 0, which the bind and click checks treat the same as a missing entry.
        hashMap[viewType] = false
        return ViewHolder(v)
    }

    /**
     * Sets the name, background and icon, then attaches fresh click listeners so they act on this
     * bind's position and item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItem = mylist[position]
        holder.textviewName.text = arrayItem.serviceName
        // Set from the stored selection on every bind, so a recycled holder shows its own row.
        holder.layout.background = context.resources.getDrawable(
            if (hashMap[position] == true) R.drawable.bg_2 else R.drawable.bg_1)
        try {
            // The generic icon goes in first and stays when nothing later replaces it, e.g. an
            // item with a null image named "Drums"; a later Glide load into the same ImageView
            // replaces this one.
            Glide.with(context)
                .load(context.resources.getDrawable(R.drawable.musicblack)).into(holder.Img)
            // A non-null image name is appended to the uploads URL; only a null image reaches the
            // name checks, which compare exactly, so "piano" matches none.
            arrayItem.image?.apply {
                Glide.with(context)
                    .load("http://images.example/uploads/" + arrayItem.image)
                    .into(holder.Img)
            } ?: run {
                if (arrayItem.serviceName == "Piano")
                    Glide.with(context)
                        .load(context.resources.getDrawable(R.drawable.pianoblack))
                        .into(holder.Img)
                if (arrayItem.serviceName == "Guitar")
                    Glide.with(context)
                        .load(context.resources.getDrawable(R.drawable.guitarblack))
                        .into(holder.Img)
                if (arrayItem.serviceName == "Violin")
                    Glide.with(context)
                        .load(context.resources.getDrawable(R.drawable.violinblack))
                        .into(holder.Img)
            }
        } catch (e: Exception) {
            // Any exception thrown while starting these loads falls back to the generic icon.
            Glide.with(context)
                .load(context.resources.getDrawable(R.drawable.musicblack)).into(holder.Img)
        }

        // The name and icon listeners run the same steps, so a change to one must be made to the
        // other.
        holder.textviewName.setOnClickListener(object :  View.OnClickListener {
            override fun onClick(p0: View?) {
                // A missing entry and a false entry both mean the row is not chosen, so either
                // starts a selection.
                if (hashMap[position] != true) {

                    text = holder.textviewName.text.trim() as String
                    holder.layout.background =
                        context.resources.getDrawable(R.drawable.bg_2)
                    // Single selection: the earlier choice is dropped and its row rebound plain.
                    hashMap.clear()
                    hashMap[position] = true
                    // The row's price replaces whatever tv showed, including the price of the row
                    // just cleared.
                    tv.text = arrayItem.price.toString()
                    // Rebinding every row repaints the cleared row plain and this row from its new
                    // true flag.
                    notifyDataSetChanged()

                } else {
                    // Only the selected row reaches here, so removing its name leaves text empty.
                    text = text.replace(holder.textviewName.text.trim() as String, "")
                    hashMap[position] = false
                    // No other row is flagged at this point, so only this row's background is
                    // reset and no rebind is done.
                    tv.text = "0"
                    holder.layout.background =
                        context.resources.getDrawable(R.drawable.bg_1)
                }

                // Only the last tapped name view is tracked, so its highlight moves with each tap.
                if (mLastView != null) {
                    deselect(mLastView!!)
                }
                // select runs after either branch, so the tapped name view is always left with
                // bg_2.
                select(holder.textviewName)
                mLastView = holder.textviewName
            }
        })
        // The same toggle as the name listener, reached by tapping the icon; it also moves the
        // name-view highlight.
        holder.Img.setOnClickListener(object :  View.OnClickListener {
            override fun onClick(p0: View?) {
                if (hashMap[position] != true) {

                    text = holder.textviewName.text.trim() as String
                    holder.layout.background =
                        context.resources.getDrawable(R.drawable.bg_2)
                    // Single selection: the earlier choice is dropped and its row rebound plain.
                    hashMap.clear()
                    hashMap[position] = true
                    tv.text = arrayItem.price.toString()
                    notifyDataSetChanged()

                } else {
                    text = text.replace(holder.textviewName.text.trim() as String, "")
                    hashMap[position] = false
                    tv.text = "0"
                    holder.layout.background =
                        context.resources.getDrawable(R.drawable.bg_1)
                }
                if (mLastView != null) {
                    deselect(mLastView!!)
                }
                select(holder.textviewName)
                mLastView = holder.textviewName
            }
        })
    }

    /**
     * One row per list element; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return mylist.count()
    }

    /**
     * select and deselect change only the given view's background, not the row layout's, and serve
     * to move the highlight tracked by mLastView.
     */
    fun select(v: View) {
        v.background = context.resources.getDrawable(R.drawable.bg_2)
    }

    fun deselect(v: View) {
        v.background = context.resources.getDrawable(R.drawable.bg_1)
    }
}
