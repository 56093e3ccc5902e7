/*
 * Lets a user build and send a language teaching order: it loads the language services into a
 * two-column grid, collects place, date, time, hours and price, checks them and posts the order.
 * onCreateView wires every view and starts the service load in the background. When the list
 * answers, it creates Adapter and seeds PRICE. The fields in_house and PRICE, plus the local date
 * and time captured by the listeners, are the state that the listeners share and that the submit
 * button reads. Submitting disables the button until the check fails or the order call answers. An
 * accepted order opens a dialog offering cash or the FawryOrderActivity screen.
 */
package com.renvivex.riseupgeranb.fragments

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
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.FawryOrderActivity
import com.renvivex.riseupgeranb.adapters.LanguageAdapter
import com.renvivex.riseupgeranb.responses.OrderRequestResponse
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.text.SimpleDateFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LanguagRequestFragment : Fragment() {
    /**
     * Toggle flags for the two place buttons. Each press flips its flag and decides whether that
     * button's label is added to or removed from in_house.
     */
    var btn_1_is_clicked = false
    var btn_2_is_clicked = false
    var Adapter: LanguageAdapter? = null
    /**
     * Place text sent with the order. It starts as tv_in_house's text and grows or shrinks as the
     * buttons toggle. For example, pressing btn_2 then btn_1 gives "<start> Client's-House
     * Suppliers-House". Releasing btn_1 then leaves "<start> Client's-House  ", and the trim in
     * sendRequest drops the trailing blanks.
     */
    var in_house = ""
    /**
     * Unit price as text, last set from et_price_b1 or from the adapter once the list loads. It is
     * parsed again on every recompute of the total.
     */
    var PRICE = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v =
            inflater.inflate(R.layout.fragment_languag_request, container, false)
        getActivity()!!.title = resources.getString(R.string.teaching_request)
        // Starts the asynchronous service load and returns at once, so Adapter stays null until
        // the response arrives; the submit check treats that null as no service chosen.
        serviceByType("Language", v)
        in_house = v.findViewById<TextView>(R.id.tv_in_house).text.toString().trim()
        v.findViewById<Button>(R.id.btn_1).setOnClickListener {
            if (!btn_1_is_clicked) {
                v.findViewById<Button>(R.id.btn_1).background =
                    resources.getDrawable(R.drawable.bg_2)
                v.findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(android.R
                    .color.white))
                in_house += " Suppliers-House"
                btn_1_is_clicked = true
            } else {
                v.findViewById<Button>(R.id.btn_1).background =
                    resources.getDrawable(R.drawable.bg_1_1)
                v.findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(android
                    .R.color.black))
                // replace removes only the label, not the space appended before it, so each on-off
                // cycle leaves extra whitespace inside the text shown in tv_in_house.
                in_house = in_house.replace("Suppliers-House", " ")
                btn_1_is_clicked = false
            }
            v.findViewById<TextView>(R.id.tv_in_house).text = in_house
        }
        v.findViewById<Button>(R.id.btn_2).setOnClickListener {
            if (!btn_2_is_clicked) {
                v.findViewById<Button>(R.id.btn_2).background =
                    resources.getDrawable(R.drawable.bg_2)
                v.findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(android
                    .R.color.white))
                in_house += " Client's-House"
                btn_2_is_clicked = true
            } else {
                v.findViewById<Button>(R.id.btn_2).background =
                    resources.getDrawable(R.drawable.bg_1_1)
                v.findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(android
                    .R.color.black))
                in_house = in_house.replace("Client's-House", " ")
                btn_2_is_clicked = false
            }
            v.findViewById<TextView>(R.id.tv_in_house).text = in_house
        }
        // time starts empty, so submit is refused until the time button or the checkbox sets it.
        // date starts as today, matching what tv_date shows.
        var time=""
        v.findViewById<TextView>(R.id.tv_date).text = getcurrentDate()
        var date = getcurrentDate()
        v.findViewById<TextView>(R.id.tv_date).setOnClickListener {
            // The dialog does not block, so date receives the text shown before the pick; the
            // submitted date is read from tv_date instead.
            date = getDate(v)
        }
        v.findViewById<Button>(R.id.btn_date).setOnClickListener {
            date = getDate(v)
        }
        v.findViewById<Button>(R.id.btn_time).setOnClickListener {
            // The assignment takes getTime's immediate return, the current time, so time is set
            // even if the dialog is cancelled. The lambda runs later, on confirm, and overwrites
            // it with the picked time.
            time = getTime { time = it }
        }
        // Checking fills in the current time; unchecking leaves the earlier value in place and
        // does not clear time.
        v.findViewById<CheckBox>(R.id.cb_time).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                time = getcurrentTime()
            }
        }
        // Hours range from 0 to 10. The total is hours times PRICE, e.g. 3 hours at PRICE "120"
        // writes 360 into et_price.
        v.findViewById<NumberPicker>(R.id.np_hours).maxValue = 10
        v.findViewById<NumberPicker>(R.id.np_hours).minValue = 0
        v.findViewById<NumberPicker>(R.id.np_hours).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            try {
                val total = newVal * PRICE.toInt()
                v.findViewById<EditText>(R.id.et_price).setText(total.toString())
            } catch (e: java.lang.Exception) {

            }
        }
        // Every change to et_price_b1, from whatever source, copies the text into PRICE and
        // recomputes the total with the picker's current hours. Changing either the hours or the
        // price therefore keeps et_price in step.
        v.findViewById<EditText>(R.id.et_price_b1).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                PRICE = p0.toString()
                Log.e("aaaaaa", PRICE)
                try {
                    val total = v.findViewById<NumberPicker>(R.id.np_hours).value * PRICE.toInt()
                    v.findViewById<EditText>(R.id.et_price).setText(total.toString())
                } catch (e: java.lang.Exception) {

                }

            }

        })
        // arguments!! throws if the fragment was opened without arguments. A missing "type" key
        // only fails later, at serviceType!!, when a request passes the check.
        val serviceType = arguments!!.getString("type")
        v.findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Disabled before any work so a second tap cannot send a duplicate order. The failed
            // check below and both network callbacks turn it back on.
            v.findViewById<Button>(R.id.btn_submit).isEnabled = false
            val preferences = activity!!.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
            // With no stored id, the default "0" gives user id 0. A stored value that is not an
            // integer makes toInt throw.
            val u_id = preferences.getString("id", "0")!!.toInt()
            val longitude = preferences.getString("longitude", "30.2587")
            val latitude = preferences.getString("latitude", "31.2365")
            // Before the service list has loaded there is no adapter, which counts as no service
            // chosen.
            val service_name = Adapter?.text ?: ""
            val price = v.findViewById<EditText>(R.id.et_price).text.toString().trim()
            // Time, date, the chosen service name and a whole-number et_price are checked.
            if (time.length > 0 && date.length > 0 && service_name.length > 0 && price.toIntOrNull() != null) {
                // The date sent is re-read from tv_date, which holds a date picked after its
                // dialog opened, rather than taken from the date variable.
                sendRequest(v, serviceType!!, service_name.trim(), price.toInt(), v.findViewById<TextView>(R.id.tv_date).text.toString(), time,"", u_id,longitude!!.toDouble(),latitude!!.toDouble())
            } else {
                v.findViewById<Button>(R.id.btn_submit).isEnabled = true
                if (date.length == 0) {
                    Toast.makeText(activity!!.applicationContext, "date should be not empty", Toast
                        .LENGTH_SHORT).show()
                }
                // When time is set, the failure must come from the date, the service name or the
                // price, and this message is shown. When time is empty, the time message is shown
                // instead, so date and time toasts can appear together.
                if (time.length != 0) {
                    Toast.makeText(activity!!.applicationContext, "Data should be not empty", Toast
                        .LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity!!.applicationContext, "time should be not empty", Toast
                        .LENGTH_SHORT).show()
                }
            }
        }
        return v
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device language, so the text does not change
     * with the user's locale.
     */
    fun getcurrentTime(): String {
        val c: Calendar = Calendar.getInstance()
        // "HH" gives the 24-hour clock, the same form as the picked time.
        val df = SimpleDateFormat("HH:mm", Locale.US)
        return df.format(c.getTime())
    }

    /**
     * Today's date as yyyy-MM-dd, the same pattern getDate writes, so tv_date keeps one format
     * before and after a pick.
     */
    fun getcurrentDate(): String {
        val c: Calendar = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return df.format(c.getTime())
    }
    /**
     * Opens a date picker preset to today rather than to the date tv_date shows. Confirming a date
     * writes it into tv_date in yyyy-MM-dd form.
     */
    private fun getDate(v: View): String {
        val myCalendar: Calendar =
            Calendar.getInstance()
        val year = myCalendar.get(Calendar.YEAR)
        val month = myCalendar.get(Calendar.MONTH)
        val day = myCalendar.get(Calendar.DAY_OF_MONTH)
        var selectedDate = ""
        val datePickerListener =
            DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, selectedDay ->
                myCalendar[Calendar.YEAR] = selectedYear
                // The month is zero-based both in Calendar and in the picker, so it passes through
                // unchanged; index 2 formats as "03".
                myCalendar[Calendar.MONTH] = selectedMonth
                myCalendar[Calendar.DAY_OF_MONTH] = selectedDay

                val myFormat = "yyyy-MM-dd"
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                selectedDate = sdf.format(myCalendar.getTime())
                v.findViewById<TextView>(R.id.tv_date).text = selectedDate
            }
        DatePickerDialog(
            activity!!, datePickerListener, year, month, day
        ).show()
        // Returns whatever tv_date shows when the dialog opens, because show() does not block. A
        // date picked afterwards only updates tv_date, so the submit re-reads it from the view.
        return v.findViewById<TextView>(R.id.tv_date).text.toString()
    }

    /**
     * Opens a 24-hour time picker preset to the current hour and minute. A confirmed pick reaches
     * onTimeSet as HH:mm, e.g. hour 9 and minute 5 give "09:05".
     */
    private fun getTime(onTimeSet: (String) -> Unit):String {
        val myCalendar: Calendar =
            Calendar.getInstance()
        val hour = myCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = myCalendar.get(Calendar.MINUTE)
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        var time = ""
        val timePickerListener =
            TimePickerDialog.OnTimeSetListener { view, pickedHour, pickedMinute ->
                myCalendar[Calendar.MINUTE] = pickedMinute
                // The 24-hour dialog hands the hour of the day, e.g. 15 for 3 PM.
                myCalendar[Calendar.HOUR_OF_DAY] = pickedHour
                time = sdf.format(myCalendar.getTime())
                onTimeSet(time)
            }
        TimePickerDialog(activity, timePickerListener, hour, minute, true).show()
        // This runs before the user picks anything, because the dialog is non-blocking. It returns
        // the current time; the picked time reaches the caller later through onTimeSet.
        time = sdf.format(myCalendar.getTime())
        return time
    }
    /**
     * Posts the order and, on a zero error code, offers the payment choice. Each callback that
     * runs on an attached fragment re-enables btn_submit.
     */
    private fun sendRequest(
        v: View,
        service_type: String, service_name: String, price: Int, date: String, time: String, notes: String,user_id:Int, longitude: Double, latitude: Double) {
        val subservice_id="1"
        // The fixed 2, subservice_id "1" and the "," placeholders are sent for every language
        // request; the place is the one the house buttons chose. Notes are always empty from this
        // screen.
        RetrofitClass.getConnection().sendOrderRequest(2,service_type, service_name,  price,  longitude,  latitude,
             time,  date,  notes.trim(),
             "",  user_id,   in_house.trim(),
             subservice_id,  ",",",",",")
            .enqueue(object : Callback<OrderRequestResponse> {
                override fun onFailure(call: Call<OrderRequestResponse>, t: Throwable) {
                    // isAdded stops the callback from running after the fragment has left its
                    // activity, when activity!! and resources would fail.
                    if (!isAdded) return
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT)
                        .show()
                    Log.d("error : ---", t.message!!)
                    v.findViewById<Button>(R.id.btn_submit).isEnabled = true
                }

                override fun onResponse(
                    call: Call<OrderRequestResponse>,
                    response: Response<OrderRequestResponse>
                ) {
                    if (!isAdded) return
                    // Re-enabled before the outcome is checked, so a rejected order can be
                    // corrected and sent again.
                    v.findViewById<Button>(R.id.btn_submit).isEnabled = true
                    if (response.isSuccessful) {
                        // error is converted to Int and back, so any value whose integer form is 0
                        // counts as accepted. Otherwise the server's message is shown.
                        if (response.body()!!.error.toInt().toString() == "0") {
                            val builder = AlertDialog.Builder(activity!!)
                            // The dialog is created before its view is set so that the button
                            // handlers below can dismiss it.
                            val dialog = builder.create()
                            val views = layoutInflater.inflate(R.layout.activity_order_push_type, null)
                            // Cash confirms the order with a toast, closes the dialog and returns
                            // to the home destination.
                            views.findViewById<Button>(R.id.btn_cash).setOnClickListener {
                                Toast.makeText(activity!!.applicationContext,activity!!.resources.getString(R.string.sumite_succ), Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                                v.findNavController().navigate(R.id.homeFragment)
                            }
                            // Passes the order id from the response and the submitted price as
                            // text. This branch does not dismiss the dialog.
                            views.findViewById<Button>(R.id.btn_fawrey).setOnClickListener {
                                val intent = Intent(activity!!.applicationContext, FawryOrderActivity::class.java)
                                intent.putExtra("order_id",response.body()!!.id)
                                intent.putExtra("order_type","order")
                                intent.putExtra("price",price.toString())
                                activity!!.startActivity(intent)
                            }
                            dialog.setView(views)
                            dialog.show()

                        } else {
                            Toast.makeText(activity!!.applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // On a non-2xx reply, a generic toast is shown and the HTTP code and error
                        // body are logged.
                        Toast.makeText(activity!!.applicationContext, "Know Error", Toast.LENGTH_SHORT)
                            .show()
                        Log.d("error ", response.code().toString() + response.errorBody())
                    }
                }
            })

    }

    /**
     * Loads the services with the fixed arguments 2 and "Language" and builds the grid. The
     * progress bar is hidden on failure and after every response branch.
     */
    private fun serviceByType(key: String, v: View) {
        RetrofitClass.getConnection().getService(2,"Language")
            .enqueue(object : Callback<ServicesRequestedResponse> {
                override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {
                    if (!isAdded) return
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT)
                        .show()
                    Log.d("error : ---", t.message!!)
                    v.findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                }

                override fun onResponse(
                    call: Call<ServicesRequestedResponse>,
                    response: Response<ServicesRequestedResponse>
                ) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        if (response.body()!!.error.toInt().toString() == "0") {
                            val data = response.body()!!.data
                            // The adapter receives et_price_b1, so any change it makes there
                            // reaches PRICE through the watcher set up in onCreateView.
                            Adapter = LanguageAdapter(data, activity!!.applicationContext,v.findViewById<EditText>(R.id.et_price_b1) )
                            v.findViewById<RecyclerView>(R.id.rv_language).layoutManager = GridLayoutManager(activity!!.applicationContext,2)
                            v.findViewById<RecyclerView>(R.id.rv_language).adapter =
                                Adapter
                            // PRICE is seeded from the adapter's text, so the hours picker can
                            // compute a total before et_price_b1 changes.
                            PRICE =  Adapter!!.text
                        } else {
                            Toast.makeText(activity!!.applicationContext, response.body()!!.message.toString(), Toast
                                .LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        // On an HTTP error body() is normally null; then the network error is shown.
                        Toast.makeText(activity!!.applicationContext, response.body()?.message?.toString() ?: resources.getString(R.string.netWork_Error), Toast
                            .LENGTH_SHORT)
                            .show()
                    }
                    // Runs after all three response branches, so the spinner never stays visible
                    // once an answer arrives.
                    v.findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                }
            })
    }

}
