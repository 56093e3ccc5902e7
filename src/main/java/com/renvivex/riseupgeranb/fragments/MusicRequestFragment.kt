/*
 * Builds a music service order form: on creation it loads the music services into a horizontal
 * list, then lets the user choose a place, a date, a time and a number of hours, and sends the
 * order. The unit price in et_price_b1 is multiplied by the hours picker into et_price, which is
 * the price submitted. State is split between fields (the two toggle flags, Adapter, PRICE and
 * in_house) and locals captured by the listeners (date and time), so each listener reads values
 * the others wrote. The submit hands validated values to sendRequest, and a created order opens a
 * dialog offering btn_cash, which returns to homeFragment, or btn_fawrey, which starts
 * FawryOrderActivity. Every network callback returns early once the fragment is no longer added,
 * since activity would then be null.
 */
package com.renvivex.riseupgeranb.fragments

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.icu.util.Calendar
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.FawryOrderActivity
import com.renvivex.riseupgeranb.adapters.MusicAdapter
import com.renvivex.riseupgeranb.responses.OrderRequestResponse
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.text.SimpleDateFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MusicRequestFragment : Fragment() {
    /**
     * Each flag flips on every click of its button and decides whether the next click adds or
     * removes that place's label in in_house; false means the button shows its bg_1_1 look with
     * black text.
     */
    var btn_1_is_clicked = false
    var btn_2_is_clicked = false
    /**
     * Set only by serviceByType after a successful load; its text is read at submit as the chosen
     * service name.
     */
    var Adapter: MusicAdapter? = null
    /**
     * Raw text of et_price_b1, kept as a String and parsed on each use, so an empty or non-integer
     * value makes the total computation throw and be skipped.
     */
    var PRICE=""
    /**
     * Starts as the trimmed text of tv_in_house, grows or shrinks as btn_1 and btn_2 are toggled,
     * and is sent trimmed by sendRequest.
     */
    var in_house:String=""

    @SuppressLint("ResourceAsColor")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_music_request, container, false)
        // Uses the teaching_request string as the title; activity must be attached here.
        activity!!.setTitle(resources.getString(R.string.teaching_request))
        // The load is asynchronous, so Adapter stays null until its response arrives.
        serviceByType("Music",v)
        in_house=v.findViewById<TextView>(R.id.tv_in_house).text.toString().trim()

        v.findViewById<Button>(R.id.btn_1).setOnClickListener(object : View.OnClickListener {
            @SuppressLint("ResourceAsColor")
            override fun onClick(p0: View?) {
                if (btn_1_is_clicked==false)
                {
                    val btn_1=v.findViewById<Button>(R.id.btn_1)
                    btn_1.background=resources.getDrawable(R.drawable.bg_2)
                    v.findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(android.R.color.white))
                    in_house+=" Suppliers-House"
                    btn_1_is_clicked=true
                }
                else{
                    val btn_1=v.findViewById<Button>(R.id.btn_1)
                    btn_1.background=resources.getDrawable(R.drawable.bg_1_1)
                    v.findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(android.R.color.black))
                    // Replacing the label with a single space keeps the space added before it, so
                    // from an empty start, selecting gives " Suppliers-House" and deselecting
                    // leaves two spaces; sendRequest trims only the ends.
                    in_house=in_house.replace("Suppliers-House"," ")
                    btn_1_is_clicked=false
                }
                v.findViewById<TextView>(R.id.tv_in_house).setText(in_house)
            }
        })
        v.findViewById<Button>(R.id.btn_2).setOnClickListener(object : View.OnClickListener {
            @SuppressLint("ResourceAsColor")
            override fun onClick(p0: View?) {
                if (btn_2_is_clicked==false)
                {
                    val btn_2=v.findViewById<Button>(R.id.btn_2)
                    btn_2.background=resources.getDrawable(R.drawable.bg_2)
                    v.findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(android.R.color.white))
                    // Both places can be selected together, each label appended after whatever is
                    // already there, e.g. " Suppliers-House Client's-House" when btn_1 is clicked
                    // first.
                    in_house+=" Client's-House"
                    btn_2_is_clicked=true
                }
                else{
                    val btn_2=v.findViewById<Button>(R.id.btn_2)
                    btn_2.background=resources.getDrawable(R.drawable.bg_1_1)
                    v.findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(android.R.color.black))
                    in_house=in_house.replace("Client's-House"," ")
                    btn_2_is_clicked=false
                }
                v.findViewById<TextView>(R.id.tv_in_house).setText(in_house)
            }
        })

        // Locals captured by the listeners below; date starts as today, while time stays empty
        // until the time button or the checkbox sets it.
        var date:String=""
        var time:String=""

        v.findViewById<TextView>(R.id.tv_date).setText(getcurrentDate())
        date=getcurrentDate()

        v.findViewById<Button>(R.id.btn_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This stores what tv_date showed before the dialog opened; the submit sends
                // tv_date's text, not this variable.
                date = getDate(v)
            }

        })

        v.findViewById<Button>(R.id.btn_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // getTime's return value is the current time, stored at once; the lambda later
                // overwrites time with the picked value, and cancelling the dialog leaves the
                // current time in place.
                time = getTime { time = it }
            }

        })

        v.findViewById<CheckBox>(R.id.cb_time).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // Only checking sets time; unchecking leaves the last stored time, so the box
                // cannot clear it.
                if (p1==true)
                {
                    time=getcurrentTime()
                }
            }
        })

        // arguments must be present here; a missing "type" value gives null, which only throws at
        // submit through serviceType!!.
        var serviceType=arguments!!.getString("type")
        var np=v.findViewById<NumberPicker>(R.id.np_hours)
        // Hours range from 0 to 10; at 0 the total is "0", which still passes the submit check
        // because it parses as an Int.
        np.maxValue=10
        np.minValue=0

        v.findViewById<NumberPicker>(R.id.np_hours).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(p0: NumberPicker?, p1: Int, p2: Int) {
                try {
                    // p2 is the new value. With PRICE "150" and 3 hours, et_price becomes "450";
                    // if PRICE is empty or not an integer, toInt throws and et_price keeps its old
                    // text.
                    var t = p2 * PRICE.toInt()
                    v.findViewById<EditText>(R.id.et_price).setText(t.toString())
                }catch (e:Exception)
                {}

            }
        })

        v.findViewById<EditText>(R.id.et_price_b1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Fires on every change of et_price_b1, whatever makes it; the same EditText is
                // handed to MusicAdapter in serviceByType.
                PRICE=p0.toString()
                Log.e("aaaaaa",PRICE)
                try {
                    // Reads the picker's current value, so the total follows both inputs whichever
                    // changed last.
                    var t = np.value * PRICE.toInt()
                    v.findViewById<EditText>(R.id.et_price).setText(t.toString())
                }catch (e:Exception)
                {}
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        v.findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            @SuppressLint("ResourceAsColor")
            override fun onClick(p0: View?) {
                val btn_submit = v.findViewById<Button>(R.id.btn_submit)
                // The button is disabled while a request is in flight to prevent duplicate orders.
                // Every validation failure, onResponse and onFailure re-enable it.
                btn_submit.isEnabled = false

                val pref = activity!!.applicationContext!!.getSharedPreferences("user", Context.MODE_PRIVATE)
                // The default "0" is used when no id is stored; toInt needs the stored id to be
                // numeric.
                var user_id = pref.getString("id", "0")!!.toInt()

                var longtuide = pref.getString("longitude", "30.2587")
                var latitude = pref.getString("latitude", "31.2365")
                // Adapter is only set once the service list loads successfully. A submit before
                // that, or after a failed load, counts as no service chosen.
                var name = Adapter?.text ?: ""
                // et_price holds the hours times unit price total, unless it was edited by hand.
                val price = v.findViewById<EditText>(R.id.et_price).text.toString().trim()

                // time is the check that usually decides this branch, since it stays empty until
                // the time button or checkbox is used.
                if (time.length > 0 && date.length > 0) {
                    // price must parse as an Int: "450" passes, while "" or "4.5" fall to the
                    // error branch.
                    if (!name.equals("") && price.toIntOrNull() != null) {
                        // The date sent is tv_date's text, which onDateSet updates with the picked
                        // date.
                        sendRequest(
                            v,
                            serviceType!!,
                            name.trim(),
                            price.toInt(),
                            v.findViewById<TextView>(R.id.tv_date).text.toString(),
                            time,
                            "",
                            user_id,
                            longtuide!!.toDouble(),
                            latitude!!.toDouble()
                        )
                    } else {
                        val btn_submit = v.findViewById<Button>(R.id.btn_submit)
                        btn_submit.isEnabled = true
                        if (date.length == 0)
                            Toast.makeText(
                                activity!!.applicationContext,
                                "date should be not empty",
                                Toast.LENGTH_SHORT
                            ).show()
                        if (price.length == 0)
                            Toast.makeText(
                                activity!!.applicationContext,
                                "price should be not empty",
                                Toast.LENGTH_SHORT
                            ).show()
                        // In this branch time is non-empty, so this check always falls to its else
                        // and the general message is shown as well.
                        if (time.length == 0)
                            Toast.makeText(
                                activity!!.applicationContext,
                                "time should be not empty",
                                Toast.LENGTH_SHORT
                            ).show()
                        else
                            Toast.makeText(
                                activity!!.applicationContext,
                                "Data should be not empty",
                                Toast.LENGTH_SHORT
                            ).show()
                    }
                } else {
                    val btn_submit = v.findViewById<Button>(R.id.btn_submit)
                    btn_submit.isEnabled = true
                    if (date.length == 0)
                        Toast.makeText(
                            activity!!.applicationContext,
                            "date should be not empty",
                            Toast.LENGTH_SHORT
                        ).show()
                    if (price.length == 0)
                        Toast.makeText(
                            activity!!.applicationContext,
                            "price should be not empty",
                            Toast.LENGTH_SHORT
                        ).show()
                    // Here the messages add up: with time empty, the time message shows, plus the
                    // price message when price is also empty.
                    if (time.length == 0)
                        Toast.makeText(
                            activity!!.applicationContext,
                            "time should be not empty",
                            Toast.LENGTH_SHORT
                        ).show()
                    else
                        Toast.makeText(
                            activity!!.applicationContext,
                            "Data should be not empty",
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        })


        return v
    }

    /**
     * Used by the cb_time checkbox; Locale.US keeps the digits ASCII whatever the device locale.
     */
    fun getcurrentTime(): String {
        val c = Calendar.getInstance()
        // "HH" is the 24-hour clock, the same form as the picked time.
        val df = SimpleDateFormat("HH:mm", Locale.US)
        val formattedDate = df.format(c.getTime())
        return formattedDate
    }
    /**
     * Gives the same yyyy-MM-dd form that getDate produces, so tv_date holds one format whether or
     * not the user picks a date.
     */
    fun getcurrentDate(): String {
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val formattedDate = df.format(c.getTime())
        return formattedDate
    }
    /**
     * The dialog always opens on today, since myCalendar is fresh on each call; an earlier pick is
     * not used as the start.
     */
    private fun getDate(v: View): String {
        val myCalendar = Calendar.getInstance()
        val year = myCalendar[Calendar.YEAR]
        val month = myCalendar[Calendar.MONTH]
        val day = myCalendar[Calendar.DAY_OF_MONTH]
        var date = ""

        val datePickerDialog = DatePickerDialog(
            activity as Context,
            object : DatePickerDialog.OnDateSetListener {
                // month is 0-based, as Calendar.MONTH is, so a month index of 2 is formatted as
                // "03".
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, month)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val choosenDate: String = simpleDateFormat.format(myCalendar.time)
                    date=choosenDate
                    v.findViewById<TextView>(R.id.tv_date).setText(date)
                }


            },
            year,
            month,
            day
        )
        datePickerDialog.show()
        // The dialog is non-modal: show() returns at once, so this reads tv_date before the user
        // picks anything. The picked date reaches tv_date through onDateSet, so the submit reads
        // it from tv_date.
        date=v.findViewById<TextView>(R.id.tv_date).text.toString()
        return date
    }
    /**
     * Takes onTimeSet because the picked value only exists once the dialog's callback runs; the
     * String returned is the current time.
     */
    private fun getTime(onTimeSet: (String) -> Unit): String {

        val myCalendar = Calendar.getInstance()
        // HOUR_OF_DAY is 0 to 23, matching the dialog's is24HourView true.
        val hour = myCalendar[Calendar.HOUR_OF_DAY]
        val minute = myCalendar[Calendar.MINUTE]
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
        var time:String=""
        val timePickerDialog = TimePickerDialog(
            activity as Context,
            object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    myCalendar.set(Calendar.MINUTE, minute)
                    // HOUR_OF_DAY takes the dialog's 24-hour value, so a pick of 15:30 is
                    // formatted as "15:30".
                    myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                   time=simpleDateFormat.format(myCalendar.time)
                    onTimeSet(time)
                }


            },
            hour,
            minute,
            true
        )
        timePickerDialog.show()
        // As with getDate, show() does not wait for the user. This formats the current time; the
        // picked time reaches the caller later through onTimeSet.
        time=simpleDateFormat.format(myCalendar.time)
        return time
    }
    /**
     * Sends the order; price and coordinates arrive already converted, so the caller has to
     * validate them before calling.
     */
    private fun sendRequest(
        v:View,
        key: String,
        service_name: String,
        price: Int,
        date: String,
        time: String,
        notes: String,
        u_id: Int,
        longitude: Double,
        latitude: Double,

        ) {
        // getConnection's result is asserted non-null on the next line.
        val connection = RetrofitClass.getConnection()
        // The place sent is the one the house buttons chose.
        connection!!.sendOrderRequest(
            2, key, service_name, price, longitude, latitude, time, date, notes.trim(), "", u_id,
            in_house.trim(), "1", ",", ",", ","
        ).enqueue(object :
            Callback<OrderRequestResponse> {
            override fun onFailure(call: Call<OrderRequestResponse>, t: Throwable) {
                // After the fragment is removed, activity is null and the !! calls below would
                // throw, so late callbacks are dropped.
                if (!isAdded) return
                Toast.makeText(
                    activity!!.applicationContext,
                    resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                )
                    .show()
                Log.d("error : ---", t.message)
                // Re-enabled last, so a retry is only possible after the error is reported.
                v.findViewById<Button>(R.id.btn_submit).isEnabled = true
            }

            override fun onResponse(
                call: Call<OrderRequestResponse>,
                response: Response<OrderRequestResponse>
            ) {
                if (!isAdded) return
                val btn_submit = v.findViewById<Button>(R.id.btn_submit)
                // Re-enabled before the result is checked, so every response path, including a
                // non-2xx one that shows no message, allows another submit.
                btn_submit.isEnabled = true
                if (response.isSuccessful) {
                    val data = response.body()!!
                    // error is compared as text, so a numeric 0 and the string "0" both count as
                    // success.
                    if (data.error.toString() == "0") {
                        // The dialog is built from activity_order_push_type and offers two ways to
                        // continue with the created order.
                        val dialog = AlertDialog.Builder(activity!!).create()
                        val dialog_view = layoutInflater.inflate(R.layout.activity_order_push_type, null)
                        dialog_view.findViewById<Button>(R.id.btn_cash)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    Toast.makeText(
                                        activity!!.applicationContext,
                                        activity!!.resources.getString(R.string.sumite_succ),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    dialog.dismiss()
                                    // Navigation uses the form's view, so it goes from this
                                    // fragment's destination to homeFragment.
                                    v.findNavController().navigate(R.id.homeFragment)
                                }
                            })
                        dialog_view.findViewById<Button>(R.id.btn_fawrey)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // The id from this response, the order type and the total
                                    // price as text are the extras FawryOrderActivity receives.
                                    var intent = Intent(activity!!.applicationContext, FawryOrderActivity::class.java)
                                    intent.putExtra("order_id", response.body()!!.id)
                                    intent.putExtra("order_type", "order")
                                    intent.putExtra("price", price.toString())
                                    activity!!.startActivity(intent)
                                }

                            })
                        dialog.setView(dialog_view)
                        dialog.show()
                    } else {
                        // A rejected order shows the server's message; the form stays filled so
                        // the user can change it and submit again.
                        Toast.makeText(
                            activity!!.applicationContext,
                            response.body()!!.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Fetches the services, fills rv_music and hides the progress bar; the submit depends on this
     * for Adapter.
     */
    private fun serviceByType(key: String, v: View) {
        val pref = activity!!.applicationContext!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        var user_id = pref.getString("id", "0")!!.toInt()

        RetrofitClass.getConnection().getService(2, "Music").enqueue(object :
            retrofit2.Callback<ServicesRequestedResponse> {
            override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(
                    activity!!.applicationContext,
                    resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                ).show()
                Log.d("error : ---", t.message)
                // The progress bar is hidden on failure too, leaving the list empty and Adapter
                // null.
                v.findViewById<ProgressBar>(R.id.progress).visibility = ProgressBar.INVISIBLE
            }

            override fun onResponse(
                call: Call<ServicesRequestedResponse>,
                response: Response<ServicesRequestedResponse>
            ) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    val data = response.body()!!
                    if (data.error.toString() == "0") {
                        // MusicAdapter is handed et_price_b1, the field whose watcher sets PRICE
                        // and recomputes the total.
                        Adapter = MusicAdapter(
                            response.body()!!.data,
                            activity!!.applicationContext,
                            v.findViewById<EditText>(R.id.et_price_b1)
                        )
                        // A horizontal LinearLayoutManager lays the services out in one scrolling
                        // row.
                        v.findViewById<RecyclerView>(R.id.rv_music).layoutManager = LinearLayoutManager(activity!!.applicationContext,LinearLayoutManager.HORIZONTAL,false)
                        v.findViewById<RecyclerView>(R.id.rv_music).adapter = Adapter

                    } else {
                        Toast.makeText(
                            activity!!.applicationContext,
                            response.body()!!.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // On a non-2xx response, body() is null; then the network error is shown.
                    Toast.makeText(
                        activity!!.applicationContext,
                        response.body()?.message?.toString() ?: resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Reached after every response that arrives while the fragment is added,
                // successful or not.
                v.findViewById<ProgressBar>(R.id.progress).visibility = ProgressBar.INVISIBLE
            }

        })

    }


}
