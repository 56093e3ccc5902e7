/*
 * Lets a user compose and send an order: one pet tile (Dog or Cat), one service tile (Walking,
 * Training or Housing), a date, a time, a count from a number picker and optional notes. A tap on
 * a tile runs one of the pet1_check to pet5_check toggles. The toggle flips the shared selection
 * flags, restyles the tiles through the fill/unFill helpers, stores the choice in pet_type or
 * service_type and calls getPrice. getPrice asks the server for a unit price and keeps it in
 * PRICE. The number picker and the submit button multiply that price by the picked count, and
 * submit checks the fields before sendRequest enqueues the order. The tile, price and visibility
 * helpers reach views through the field v, so they must not run before onCreateView has set it.
 */
package com.renvivex.riseupgeranb.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.icu.util.Calendar
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.PetsAdapter
import com.renvivex.riseupgeranb.responses.GetMapResponse
import com.renvivex.riseupgeranb.responses.PriceResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.text.SimpleDateFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Selection state lives in fields because the listeners set up in onCreateView all read and write
 * it between taps.
 */
class PetsRequestFragment : Fragment() {
    /**
     * Root view inflated in onCreateView. It is null before that, and every v!! in the helpers
     * throws if one of them runs earlier.
     */
    var v: View? = null
    var AdapterType: PetsAdapter? = null
    var AdapterService: PetsAdapter? = null
    /**
     * Selected pet, "Dog" or "Cat", or "" when none. It is sent as the key of the order and of the
     * price lookup.
     */
    var pet_type: String = ""
    /**
     * Selected service, "Walking", "Training" or "Housing", or "" when none. "Housing" switches
     * the count label from hours to days and the price text to two decimals.
     */
    var service_type: String = ""
    /**
     * Unit price as a string, filled by getPrice. It is "" until the price of the current
     * pet/service pair arrives, and the submit handler refuses the order while it is not a number.
     */
    var PRICE = ""
     /**
      * One flag per tile. A tap flips the tile's own flag, and selecting a tile clears the flags of
      * the other tiles in its group.
      */
     var pet_1_is_chescked  = false
     var pet_2_is_chescked = false
     var pet_3_is_chescked = false
     var pet_4_is_chescked = false
     var pet_5_is_chescked = false
    var serviceVisibility = HashMap<String, Boolean>()
    var serviceAvailability = HashMap<String, Boolean>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_pets_request, container, false)
        // activity!! here, and the activity!! and context!! calls below, throw if the fragment is
        // not attached.
        activity!!.setTitle(resources.getString(R.string.pet_request))
        // All five tiles start in the unselected look (black icons), which matches the all-false
        // selection flags.
        setImgs()
        setNames()


        // time and date are locals captured by the listeners below. time starts empty, so submit
        // refuses the order until the time button or the checkbox sets it.
        var time = ""
        v!!.findViewById<TextView>(R.id.tv_date).text = getcurrentDate()
        var date = getcurrentDate()
        // getDate shows the dialog and returns at once with the text tv_date had before the pick.
        // The picked date reaches only tv_date, which submit reads again before sending.
        v!!.findViewById<Button>(R.id.btn_date).setOnClickListener {
            date = getDate(v!!)
        }
        v!!.findViewById<Button>(R.id.btn_time).setOnClickListener {
            // time first gets the current time from getTime's return value. If the user then
            // confirms a time, the callback overwrites it, and cancelling the dialog leaves the
            // current time in place.
            time = getTime { time = it }
        }
        // Checking the box stamps the current time. Unchecking it leaves time as it was.
        v!!.findViewById<CheckBox>(R.id.cb_time).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                time = getcurrentTime()
            }
        }

        // The image, the whole tile, the name label and the inner layout of each tile all call the
        // same toggle, so a tap anywhere on a tile selects or deselects it.
        v!!.findViewById<View>(R.id.pet_1).findViewById<ImageButton>(R.id.img).setOnClickListener { pet1_check() }
        v!!.findViewById<View>(R.id.pet_2).findViewById<ImageButton>(R.id.img).setOnClickListener { pet2_check() }
        v!!.findViewById<View>(R.id.pet_3).findViewById<ImageButton>(R.id.img).setOnClickListener { pet3_check() }
        v!!.findViewById<View>(R.id.pet_4).findViewById<ImageButton>(R.id.img).setOnClickListener { pet4_check() }
        v!!.findViewById<View>(R.id.pet_5).findViewById<ImageButton>(R.id.img).setOnClickListener { pet5_check() }

        v!!.findViewById<View>(R.id.pet_1).setOnClickListener { pet1_check() }
        v!!.findViewById<View>(R.id.pet_2).setOnClickListener { pet2_check() }
        v!!.findViewById<View>(R.id.pet_3).setOnClickListener { pet3_check() }
        v!!.findViewById<View>(R.id.pet_4).setOnClickListener { pet4_check() }
        v!!.findViewById<View>(R.id.pet_5).setOnClickListener { pet5_check() }

        v!!.findViewById<View>(R.id.pet_1).findViewById<TextView>(R.id.tv_pet_name).setOnClickListener { pet1_check() }
        v!!.findViewById<View>(R.id.pet_2).findViewById<TextView>(R.id.tv_pet_name).setOnClickListener { pet2_check() }
        v!!.findViewById<View>(R.id.pet_3).findViewById<TextView>(R.id.tv_pet_name).setOnClickListener { pet3_check() }
        v!!.findViewById<View>(R.id.pet_4).findViewById<TextView>(R.id.tv_pet_name).setOnClickListener { pet4_check() }
        v!!.findViewById<View>(R.id.pet_5).findViewById<TextView>(R.id.tv_pet_name).setOnClickListener { pet5_check() }

        v!!.findViewById<View>(R.id.pet_1).findViewById<LinearLayout>(R.id.layout__).setOnClickListener { pet1_check() }
        v!!.findViewById<View>(R.id.pet_2).findViewById<LinearLayout>(R.id.layout__).setOnClickListener { pet2_check() }
        v!!.findViewById<View>(R.id.pet_3).findViewById<LinearLayout>(R.id.layout__).setOnClickListener { pet3_check() }
        v!!.findViewById<View>(R.id.pet_4).findViewById<LinearLayout>(R.id.layout__).setOnClickListener { pet4_check() }
        v!!.findViewById<View>(R.id.pet_5).findViewById<LinearLayout>(R.id.layout__).setOnClickListener { pet5_check() }


        // The count runs from 0 to 10. It is hours for Walking and Training and days for Housing.
        v!!.findViewById<NumberPicker>(R.id.np_hours).maxValue = 10
        v!!.findViewById<NumberPicker>(R.id.np_hours).minValue = 0
        // Reprices on every change. With PRICE "150", a value of 3 gives "450.00" for Housing and
        // "450" otherwise. While PRICE is "" or not a whole number, toInt throws, the empty catch
        // swallows it, and the price and labels stay as they were.
        v!!.findViewById<NumberPicker>(R.id.np_hours).setOnValueChangedListener(NumberPicker.OnValueChangeListener { _, oldVal, newVal ->
            try{
             if (service_type.equals("Housing")) {
                 val price_value = newVal.toFloat() * PRICE.toInt()
                 v!!.findViewById<EditText>(R.id.et_price)
                     .setText(String.format(Locale.US, "%.2f", price_value));
                 v!!.findViewById<TextView>(R.id.tv_p).text = activity!!.resources.getString(R.string.service_price_d)
                 v!!.findViewById<TextView>(R.id.tv_h).text = activity!!.resources.getString(R.string.nu_of_days)
             } else {
                 val price_value = (newVal * PRICE.toInt()).toString()
                 v!!.findViewById<EditText>(R.id.et_price).setText(price_value)
                 v!!.findViewById<TextView>(R.id.tv_h).text = activity!!.resources.getString(R.string.nu_of_hours)
                 v!!.findViewById<TextView>(R.id.tv_p).text = activity!!.resources.getString(R.string.service_price)
             }}catch (e:Exception){}

        })

        v!!.findViewById<Button>(R.id.btn_submit).setOnClickListener {

            // Disabled at once so that a second tap cannot send a second order. Only the
            // validation-failure branch below enables it again.
            v!!.findViewById<Button>(R.id.btn_submit).isEnabled = false
            var spPrefs = activity!!.applicationContext.getSharedPreferences("user", Activity.MODE_PRIVATE)
            // user_id, longitude and latitude come from the "user" preferences, and the fixed
            // strings are used when a key is missing.
            var user_id = spPrefs.getString("id", "0")!!.toInt()
            var longitude = spPrefs.getString("longitude", "30.2587")
            var latitude = spPrefs.getString("latitude", "31.2365")

            if (PRICE.toIntOrNull() == null) {
                // No unit price for this pair (not arrived yet, or its lookup failed): the empty
                // price refuses the order below.
                v!!.findViewById<EditText>(R.id.et_price).setText("")
            } else if (service_type.equals("Housing")) {
                // The price is recomputed here from PRICE and the picker, so anything typed into
                // et_price is replaced. For example, 2 days at "150" gives "300.00".
                var hoursPicker = v!!.findViewById<NumberPicker>(R.id.np_hours)
                var price_value = hoursPicker.getValue().toFloat() * PRICE.toInt()
                v!!.findViewById<EditText>(R.id.et_price)
                    .setText(String.format(Locale.US, "%.2f", price_value));
                v!!.findViewById<TextView>(R.id.tv_p).text = activity!!.resources.getString(R.string.service_price_d)
            } else {
                // This is the same product as Housing, also with two decimals, and the labels are
                // set back to hours.
                var hoursPicker = v!!.findViewById<NumberPicker>(R.id.np_hours)
                var price_value = hoursPicker.getValue().toFloat() * PRICE.toInt()
                v!!.findViewById<EditText>(R.id.et_price)
                    .setText(String.format(Locale.US, "%.2f", price_value));
                v!!.findViewById<TextView>(R.id.tv_h).text = activity!!.resources.getString(R.string.nu_of_hours)
                v!!.findViewById<TextView>(R.id.tv_p).text = activity!!.resources.getString(R.string.service_price)
            }

            var et_notes = v!!.findViewById<EditText>(R.id.et_notes).text.toString()
            var et_price = v!!.findViewById<EditText>(R.id.et_price).text.toString().trim()

            val hoursPicker = v!!.findViewById<NumberPicker>(R.id.np_hours)
            // The text of a NumberPicker value is never empty, so the hours check below always
            // passes. A value of 0 is accepted and gives a price of "0.00".
            var hours = hoursPicker.value.toString()

            // Needs a time, a chosen pet, a chosen service and a non-empty et_price. et_price is
            // empty only when PRICE was not a whole number. date starts as today, so it is never
            // empty here.
            if (time.length > 0 && date.length > 0 && pet_type.length > 0 && service_type.length>0&&
                et_price.length > 0 && hours.length > 0) {
                // The picked date lives in tv_date, so it is read from there rather than from the
                // captured local.
                date = v!!.findViewById<TextView>(R.id.tv_date).text.toString()
                if (et_notes.length==0) {
                    // et_price holds "%.2f" text, so toFloat().toInt() truncates it to whole
                    // units: "300.00" becomes 300.
                    sendRequest(pet_type.trim(), service_type.trim(), et_price.toFloat().toInt(), date, time, "",
                        hours, user_id ,longitude!!.toDouble() ,latitude!!.toDouble())
                } else {

                    // Notes are passed as typed, and sendRequest trims them.
                    sendRequest(pet_type.trim(),service_type.trim(),et_price.toFloat().toInt(), date, time, et_notes,
                        hours, user_id , longitude!!.toDouble() ,latitude!!.toDouble())
                }

            } else {
                // Re-enabled so that the user can correct the input and submit again.
                v!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
                if(date.length == 0)
                    Toast.makeText(activity!!.applicationContext, "date should be not empty", Toast.LENGTH_SHORT).show()
                if(hours.length == 0)
                    Toast.makeText(activity!!.applicationContext, activity!!.resources.getString(R.string.hours_empty), Toast.LENGTH_SHORT).show()
                // The time toast and the generic toast exclude each other. An empty time shows
                // only the time message, and anything else missing shows only the generic one.
                if(time.length == 0)
                    Toast.makeText(activity!!.applicationContext, "time should be not empty", Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity!!.applicationContext, "Data should be not empty", Toast.LENGTH_SHORT).show()
            }

        }
        return v
    }

    /**
     * Today in the device's time zone as "yyyy-MM-dd", the same pattern getDate writes, so tv_date
     * always holds one format. Locale.US keeps the digits ASCII.
     */
    fun getcurrentDate(): String {
        val c = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return sdf.format(c.getTime())
    }

    fun getcurrentTime(): String {
        val c = Calendar.getInstance()
        // "HH" is the 24-hour clock of the time picker, so 14:05 stays "14:05".
        val df = SimpleDateFormat("HH:mm", Locale.US)
        return df.format(c.getTime())
    }

    /**
     * Opens a date dialog on today. Calendar.MONTH and the dialog's monthOfYear are both
     * zero-based, so the month passes through without adjustment.
     */
    private fun getDate(v: View):String {
        var calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR);
        var month = calendar.get(Calendar.MONTH);
        var day = calendar.get(Calendar.DATE);
        var date=""
        var datePickerDialog = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, selectedYear, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, selectedYear)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
            // The pick is written only to tv_date. The local date set above is never seen by the
            // caller, which has already returned.
            v.findViewById<TextView>(R.id.tv_date).text = date
        }, year, month, day)
        datePickerDialog.show()
        // show() does not wait for the pick, so this returns the text tv_date held when the button
        // was tapped.
        return v.findViewById<TextView>(R.id.tv_date).text.toString()
    }

    private fun getTime(onTimeSet: (String) -> Unit): String {
        var calendar = Calendar.getInstance()
        // HOUR_OF_DAY is the 24-hour field, as the dialog is opened in 24-hour mode.
        var currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        var currentMin = calendar.get(Calendar.MINUTE);
        var df = SimpleDateFormat("HH:mm", Locale.US)
        var time=""
        // The listener runs only when the user confirms. It formats the picked hour and minute
        // with the same "HH:mm" pattern and hands the text to onTimeSet.
        var timePickerDialog = TimePickerDialog(activity, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            time = df.format(calendar.time)
            onTimeSet(time)
        }, currentHour, currentMin, true)
        timePickerDialog.show()

        // This returns the current time. A time picked later in the dialog reaches the caller
        // through onTimeSet.
        return df.format(calendar.time)
    }



    /**
     * Sends the order asynchronously with Retrofit's enqueue, and the result goes to
     * SendRequestCallback with this fragment, the longitude and the price. The arguments are
     * positional, so their order has to match sendOrderRequest. Longitude comes before latitude,
     * and time before date, which reverses this method's own date, time order. key carries the pet
     * type.
     */
    private fun sendRequest(
        key: String,
        service_name: String,
        price: Int,
        date: String,
        time: String,
        notes: String,
        n_hours: String,
        u_id: Int,
        longitude: Double,
        latitude: Double
    ) {
        val connection = RetrofitClass.getConnection()

        connection.sendOrderRequest(
            4,
            key,
            service_name,
            price,
            longitude,
            latitude,
            time,
            date,
            notes.trim(),
            n_hours,
            u_id,
            "",
            "1",
            "0",
            ",",
            ","

        ).enqueue(SendRequestCallback(this, longitude, price))
    }

    /**
     * Puts the black icons on all five tiles, the same look that the unFill helpers restore.
     */
    private fun setImgs() {
        v!!.findViewById<View>(R.id.pet_1).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.dogblack))
        v!!.findViewById<View>(R.id.pet_2).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.catblack))
        v!!.findViewById<View>(R.id.pet_3).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.walkingblack))
        v!!.findViewById<View>(R.id.pet_4).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.traingblack))
        v!!.findViewById<View>(R.id.pet_5).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.houseblack))
    }

    /**
     * Tile labels. The toggles store these same five strings in pet_type and service_type, so a
     * label changed here no longer matches the value that is sent.
     */
    private fun setNames() {
        v!!.findViewById<View>(R.id.pet_1).findViewById<TextView>(R.id.tv_pet_name).text = "Dog"
        v!!.findViewById<View>(R.id.pet_2).findViewById<TextView>(R.id.tv_pet_name).text = "Cat"
        v!!.findViewById<View>(R.id.pet_3).findViewById<TextView>(R.id.tv_pet_name)
            .text = "Walking"
        v!!.findViewById<View>(R.id.pet_4).findViewById<TextView>(R.id.tv_pet_name)
            .text = "Training"
        v!!.findViewById<View>(R.id.pet_5).findViewById<TextView>(R.id.tv_pet_name)
            .text = "Housing"
    }

    /**
     * Fetches the unit price for the current pet/service pair. It runs after every toggle, even
     * when one side is still empty. The previous pair's price is dropped until the answer comes.
     */
    private fun getPrice(){
        // The try covers building and enqueuing the call. The callbacks run later, outside it.
        try {
        PRICE = ""
        // pet_type or service_type may still be "" here, and the pair is sent as it stands.
        var price_caller= RetrofitClass.getConnection().get_servicePrice(4,pet_type,service_type)
        price_caller.enqueue(object :Callback<PriceResponse>{
            // On a network failure PRICE stays "", so the picker leaves the price alone and submit
            // refuses the order.
            override fun onFailure(call: Call<PriceResponse>, t: Throwable) {
                Log.d("error : ---", t.message)
            }

            override fun onResponse(
                call: Call<PriceResponse>,
                response: Response<PriceResponse>
            ) {
                // Only a successful answer sets PRICE, and both price fields get the same value.
                if(response.isSuccessful){
                   var price =response.body()!!.price
                    v!!.findViewById<EditText>(R.id.et_price).setText(price)
                    v!!.findViewById<EditText>(R.id.et_price_1).setText(price)
                    // The price is stored as text. A price with a fraction, such as "12.5", fails
                    // both PRICE.toInt() in the picker listener and toIntOrNull at submit.
                    PRICE =""+price
                    Log.e("pricooo", "pricoooooooooooooo : --- price \n$price")

                }
                Log.e("error : ---", "rest price \n")
            }
        })
        } catch (e: Exception) {}


    }

    /**
     * Selecting Dog deselects Cat. Deselecting Dog clears pet_type.
     */
    private fun pet1_check() {

        if (!pet_1_is_chescked) {
            fill_pet1()
            unFill_pet2()
            pet_1_is_chescked = true
            pet_2_is_chescked = false
            pet_type = "Dog"
        } else {
            unFill_pet1()
            pet_1_is_chescked = false
            pet_type = ""
        }
        // tv_type mirrors pet_type and is blank when no pet is chosen.
        v!!.findViewById<TextView>(R.id.tv_type).text = pet_type
        getPrice()
    }

    private fun pet2_check() {

        if (!pet_2_is_chescked) {
            fill_pet2()
            unFill_pet1()
            pet_2_is_chescked = true
            pet_1_is_chescked = false
            pet_type = "Cat"
        } else {
            unFill_pet2()
            pet_2_is_chescked = false
            // While pet_2 is checked, pet_type is exactly "Cat", because selecting Dog clears this
            // flag. The replace therefore leaves "".
            pet_type = pet_type.replace("Cat", "").trim()

        }

        v!!.findViewById<TextView>(R.id.tv_type).text = pet_type
        getPrice()
    }

    /**
     * Walking, Training and Housing exclude each other. Selecting one deselects the other two
     * tiles.
     */
    private fun pet3_check() {
        if (!pet_3_is_chescked) {
            fill_pet3()
            unFill_pet4()
            unFill_pet5()
            pet_3_is_chescked = true
            pet_4_is_chescked = false
            pet_5_is_chescked = false
            service_type = "Walking"
            // Walking and Training count hours.
            v!!.findViewById<TextView>(R.id.tv_h).text = activity!!.resources.getString(R.string.nu_of_hours)


        } else {
            unFill_pet3()
            pet_3_is_chescked = false
            // As with Cat, service_type is "Walking" while this flag is set, so this empties it.
            service_type = service_type.replace("Walking","").trim()
        }

        v!!.findViewById<TextView>(R.id.tv_service_type).text = service_type
        getPrice()

    }

    private fun pet4_check() {
        if (!pet_4_is_chescked) {
            fill_pet4()
            unFill_pet5()
            unFill_pet3()
            pet_4_is_chescked = true
            pet_5_is_chescked = false
            pet_3_is_chescked = false
            service_type = "Training"
            v!!.findViewById<TextView>(R.id.tv_h).text = activity!!.resources.getString(R.string.nu_of_hours)
        } else {
            unFill_pet4()
            pet_4_is_chescked = false
            service_type=service_type.replace("Training","").trim()
        }
        v!!.findViewById<TextView>(R.id.tv_service_type).text = service_type
        getPrice()

    }

    private fun pet5_check() {
        if (!pet_5_is_chescked) {
            fill_pet5()
            unFill_pet4()
            unFill_pet3()
            pet_5_is_chescked = true
            pet_4_is_chescked = false
            pet_3_is_chescked = false
            service_type = "Housing"
            // Housing counts days, and the picker listener and submit also price it per day with
            // two decimals.
            v!!.findViewById<TextView>(R.id.tv_h).text = activity!!.resources.getString(R.string.nu_of_days)
        } else {
            unFill_pet5()
            pet_5_is_chescked = false
            service_type= service_type.replace("Housing","").trim()
            // Deselecting Housing restores the hours label. Deselecting Walking or Training leaves
            // tv_h alone.
            v!!.findViewById<TextView>(R.id.tv_h).text = activity!!.resources.getString(R.string.nu_of_hours)
        }
        v!!.findViewById<TextView>(R.id.tv_service_type).text = service_type
        getPrice()

    }


    /**
     * Selected look: bg_2 behind the tile, the white icon, and colorPrimary behind both the icon
     * and the label. unFill_pet1 undoes each of the four changes with bg_1, the black icon and
     * white.
     */
    fun fill_pet1() {
        v!!.findViewById<View>(R.id.pet_1).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_2)
        v!!.findViewById<View>(R.id.pet_1).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.dogwhite))
        v!!.findViewById<View>(R.id.pet_1).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        v!!.findViewById<View>(R.id.pet_1).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    fun unFill_pet1() {
        v!!.findViewById<View>(R.id.pet_1).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_1)
        v!!.findViewById<View>(R.id.pet_1).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.dogblack))
        v!!.findViewById<View>(R.id.pet_1).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        v!!.findViewById<View>(R.id.pet_1).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
    }

    /**
     * Makes the same four changes as fill_pet1 for the Cat tile. pet2_check pairs it with
     * unFill_pet1 so that only one pet tile looks selected.
     */
    fun fill_pet2() {
        v!!.findViewById<View>(R.id.pet_2).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_2)
        v!!.findViewById<View>(R.id.pet_2).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.catwhite))
        v!!.findViewById<View>(R.id.pet_2).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        v!!.findViewById<View>(R.id.pet_2).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    fun unFill_pet2() {
        v!!.findViewById<View>(R.id.pet_2).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_1)
        v!!.findViewById<View>(R.id.pet_2).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.catblack))
        v!!.findViewById<View>(R.id.pet_2).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        v!!.findViewById<View>(R.id.pet_2).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
    }

    fun fill_pet3() {
        v!!.findViewById<View>(R.id.pet_3).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_2)
        v!!.findViewById<View>(R.id.pet_3).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.walkingwhite))
        v!!.findViewById<View>(R.id.pet_3).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        v!!.findViewById<View>(R.id.pet_3).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    fun unFill_pet3() {
        v!!.findViewById<View>(R.id.pet_3).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_1)
        v!!.findViewById<View>(R.id.pet_3).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.walkingblack))
        v!!.findViewById<View>(R.id.pet_3).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        v!!.findViewById<View>(R.id.pet_3).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
    }

    fun fill_pet4() {
        v!!.findViewById<View>(R.id.pet_4).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_2)
        v!!.findViewById<View>(R.id.pet_4).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.traningwhite))
        v!!.findViewById<View>(R.id.pet_4).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        v!!.findViewById<View>(R.id.pet_4).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    fun unFill_pet4() {
        v!!.findViewById<View>(R.id.pet_4).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_1)
        v!!.findViewById<View>(R.id.pet_4).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.traingblack))
        v!!.findViewById<View>(R.id.pet_4).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        v!!.findViewById<View>(R.id.pet_4).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
    }

    /**
     * Housing tile's selected look. pet5_check pairs it with unFill_pet3 and unFill_pet4 so that
     * only one service tile looks selected.
     */
    fun fill_pet5() {
        v!!.findViewById<View>(R.id.pet_5).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_2)
        v!!.findViewById<View>(R.id.pet_5).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.housewhite))
        v!!.findViewById<View>(R.id.pet_5).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        v!!.findViewById<View>(R.id.pet_5).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    fun unFill_pet5() {
        v!!.findViewById<View>(R.id.pet_5).findViewById<LinearLayout>(R.id.layout__).background =
            resources.getDrawable(R.drawable.bg_1)
        v!!.findViewById<View>(R.id.pet_5).findViewById<ImageButton>(R.id.img)
            .setImageDrawable(resources.getDrawable(R.drawable.houseblack))
        v!!.findViewById<View>(R.id.pet_5).findViewById<TextView>(R.id.tv_pet_name)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        v!!.findViewById<View>(R.id.pet_5).findViewById<ImageButton>(R.id.img)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
    }

    /**
     * Asks get_map for service groups near the stored coordinates. When the answer arrives, it
     * records service names for the pet in key and shows that pet's tile. The map is returned at
     * once and filled later in onResponse on the main thread, so right after the call it is still
     * empty.
     */
    private fun serviceByType(key: String, v: View): HashMap<String, Boolean> {

        val map = HashMap<String, Boolean>()
        var spPrefs = activity!!.applicationContext.getSharedPreferences("user", Activity.MODE_PRIVATE)
        var user_id = spPrefs.getString("id", "0")!!.toInt()
        // Uses the same fallback strings as submit when the coordinates are not stored.
        var longitude_ = spPrefs.getString("longitude", "30.2587")!!.toDouble()
        var latitude_ = spPrefs.getString("latitude", "31.2365")!!.toDouble()


        val call: Call<GetMapResponse> = RetrofitClass.getConnection().get_map(
            longitude_,
            latitude_

        )
        call.enqueue(object : Callback<GetMapResponse> {

            // A network failure shows a toast and leaves the map empty.
            override fun onFailure(call: Call<GetMapResponse>, t: Throwable) {
                Toast.makeText(activity!!, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT)
                    .show()
                Log.e("error : ---", t.message)
            }

            override fun onResponse(
                call: Call<GetMapResponse>,
                response: Response<GetMapResponse>
            ) {
                if (response.isSuccessful) {
                    try {
                        var b: Boolean

                        // lastIndex is the last index. An empty list gives -1, and the loop below then
                        // does not run.
                        var lastIndex: Int = response.body()!!.serviceGroups.size - 1
                        Log.e("b", "111111111")
                        Log.e("b", "222222")

                        for (i in 0..lastIndex) {
                            Log.e("b", "------\"$i\"---")
                            // Only the first service of each group is read. An empty group makes
                            // [0] throw, which lands in the catch and shows no_Services.
                            var service: GetMapResponse.Service = response.body()!!.serviceGroups[i][0]
                            // The two tests together mean that only key "Cat", or "Dog" in the
                            // next test, can add entries. For example, key "Dog" and a first
                            // service of type "Dog" named "Walking" put "Walking" to true and show
                            // pet_1. Every value stored is true.
                            if (key.equals(service.serviceType) && service.serviceType
                                    .equals("Cat")
                            ) {
                                b = true
                                map.put(service.serviceName.toString(), b)
                                v.findViewById<View>(R.id.pet_2)
                                    .setVisibility(View.VISIBLE)

                            }
                            if (key.equals(service.serviceType) && service.serviceType
                                    .equals("Dog")
                            ) {
                                b = true

                                map.put(service.serviceName.toString(), b)
                                v.findViewById<View>(R.id.pet_1).setVisibility(View.VISIBLE)
                            }
                            Log.e(
                                "=======",
                                response.body()!!.serviceGroups[i][0].menuId.toString() +
                                        "\n" + response.body()!!.serviceGroups[i][0].price + "\n" + response.body()!!.serviceGroups[i][0].serviceName
                            )
                            // The range already ends at lastIndex, so this break changes nothing.
                            if (i == lastIndex) {
                                break
                            }
                        }
                    } catch (e: Exception) {


                        // Any exception while reading the body, a null body included, ends the
                        // loop and shows no_Services. Entries added before the exception stay in
                        // the map.
                        Toast.makeText(
                            activity!!,
                            resources.getString(R.string.no_Services),
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.e(
                            "b",
                            "33 " + response.message() + " " + e.message
                        )
                    }


                } else {
                    Toast.makeText(
                        activity!!.applicationContext,
                        response.body()!!.message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        return map
    }

    /**
     * Hides all five tiles. INVISIBLE keeps their space in the layout, unlike GONE.
     */
    fun setINVISIBLE() {
        v!!.findViewById<View>(R.id.pet_1).visibility = View.INVISIBLE
        v!!.findViewById<View>(R.id.pet_2).visibility = View.INVISIBLE
        v!!.findViewById<View>(R.id.pet_3).visibility = View.INVISIBLE
        v!!.findViewById<View>(R.id.pet_4).visibility = View.INVISIBLE
        v!!.findViewById<View>(R.id.pet_5).visibility = View.INVISIBLE

    }

    /**
     * Shows the Walking, Training and Housing tiles by key. A missing key makes !! throw, and the
     * catch hides the tile. A false value leaves visibility unchanged. For example, {"Walking":
     * true} shows pet_3 and hides pet_4 and pet_5.
     */
    fun setVISIBLEByType(services: HashMap<String, Boolean>) {

        try {
            if (services["Walking"]!!) {
                v!!.findViewById<View>(R.id.pet_3).visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            v!!.findViewById<View>(R.id.pet_3).visibility = View.INVISIBLE
        }
        try {
            if (services["Training"]!!) {
                v!!.findViewById<View>(R.id.pet_4).visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            v!!.findViewById<View>(R.id.pet_4).visibility = View.INVISIBLE
        }
        try {
            if (services["Housing"]!!) {
                v!!.findViewById<View>(R.id.pet_5).visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            v!!.findViewById<View>(R.id.pet_5).visibility = View.INVISIBLE
        }

    }

    /**
     * Has an empty body. With its View parameter it is a separate overload, not Fragment's
     * getView(), which still returns the view from onCreateView.
     */
    fun getView(v: View) {
    }


}
