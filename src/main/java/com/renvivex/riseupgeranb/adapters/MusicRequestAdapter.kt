/*
 * Lists the services of a map response as rows, each with a name and an icon, and lets the user
 * choose at most one, showing its price in a TextView given by the caller. A tap on either the
 * name or the icon toggles that row. Choosing a row clears the other flags in hashMap, sets its
 * own and triggers a full rebind. Tapping the chosen row again clears its flag, restores the plain
 * background and resets the price to "0". The chosen name is kept in text, and icons are loaded
 * with Glide, with bundled drawables as fallbacks.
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
import com.renvivex.riseupgeranb.responses.GetMapResponse

/**
 * Uses the same row and selection logic as MusicAdapter over GetMapResponse services, but keeps no
 * last tapped view.
 */
class MusicRequestAdapter(
    var mylist: ArrayList<GetMapResponse.Service>,
    var context: Context,
    var tv: TextView
) : RecyclerView.Adapter<MusicRequestAdapter.ViewHolder>() {
    /**
     * Empty until a row is chosen; then it holds that row's trimmed name until the row is
     * unchosen.
     */
    var text: String = "";
    // selection state per item position
    var hashMap = HashMap<Int, Boolean>()

    /**
     * Caches the three item_music views that binding and the click listeners change.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView = i.findViewById<TextView>(R.id.item_music_tv)
        var Img: ImageView = i.findViewById<ImageView>(R.id.item_music_img)
        var layout = i.findViewById<LinearLayout>(R.id.m_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_music, parent, false)
        // With no getItemViewType override, viewType is 0, so this writes false for position 0,
        // read the same as no entry.
        hashMap[viewType] = false
        return ViewHolder(v)
    }

    /**
     * Runs each time a row scrolls into view; listeners are replaced on every bind, so a recycled
     * holder acts on its newest position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val arrayItem = mylist[position]
        holder.textviewName.text = arrayItem.serviceName
        // Set from the stored selection on every bind, so a recycled holder shows its own row.
        holder.layout.background = context.resources.getDrawable(
            if (hashMap[position] == true) R.drawable.bg_2 else R.drawable.bg_1)
        try {
            // The generic icon is loaded first and remains when no image and no matching name
            // follow; any later load into holder.Img supersedes it.
            Glide.with(context)
                .load(context.resources.getDrawable(R.drawable.musicblack)).into(holder.Img)
            // A non-null image is fetched from the uploads URL. Otherwise exact name matches pick
            // a bundled icon, e.g. "Violin" gets violinblack.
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
            // Any exception while starting the loads above leaves the generic icon.
            Glide.with(context)
                .load(context.resources.getDrawable(R.drawable.musicblack)).into(holder.Img)
        }
        // The name and icon listeners are identical, so either tap toggles the row the same way.
        holder.textviewName.setOnClickListener(object :  View.OnClickListener {
            override fun onClick(p0: View?) {
                // Flags are keyed by the position captured at bind time; selecting a row clears the
                // other rows' flags, so tv shows the price of the one flagged row.
                if (hashMap[position] != true) {

                    text = holder.textviewName.text.trim() as String
                    holder.layout.background =
                        context.resources.getDrawable(R.drawable.bg_2)
                    // Single selection: the earlier choice is dropped and its row rebound plain.
                    hashMap.clear()
                    hashMap[position] = true
                    // The chosen row's price replaces any earlier value in tv.
                    tv.text = arrayItem.price.toString()
                    // The full rebind repaints the row whose flag was just cleared.
                    notifyDataSetChanged()

                } else {
                    // Removing the row's name undoes the assignment made on selection, e.g.
                    // "Guitar" becomes "".
                    text = text.replace(holder.textviewName.text.trim() as String, "")
                    hashMap[position] = false
                    // Only this row was flagged, so resetting its own background is enough and no
                    // rebind follows.
                    tv.text = "0"
                    holder.layout.background =
                        context.resources.getDrawable(R.drawable.bg_1)
                }
            }
        })
        // Tapping the icon runs the same toggle as tapping the name.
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
            }
        })
    }

    /**
     * One row per service; an empty list shows nothing.
     */
    override fun getItemCount(): Int {
        return mylist.count()
    }
}
