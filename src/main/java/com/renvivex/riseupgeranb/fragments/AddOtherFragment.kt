/*
 * Lets the user pick one of a fixed list of extra services, then posts the request to the server
 * through RetrofitClass. onCreateView inflates the layout, fills a RecyclerView through setData,
 * and keeps two local strings, date and time, which the date label, time button and checkbox
 * update. The submit listener reads notes, the adapter's price, the stored user id and
 * coordinates, checks them, and enqueues addOthers. Its callbacks re-enable the button, hide the
 * progress bar and show a toast, going to homeFragment on success. The picker helpers return the
 * current value at once and deliver the user's choice later through their dialog listeners.
 */
package com.renvivex.riseupgeranb.fragments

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
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.Other
import com.renvivex.riseupgeranb.adapters.OtherAdapter
import com.renvivex.riseupgeranb.responses.AddOtherResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddOtherFragment : Fragment() {
    /**
     * Assigned in setData during onCreateView and read on submit for the price; it is null until
     * the view is created.
     */
    var otherAdapter: OtherAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_add_other, container, false)
        // activity!! throws if the fragment has no host; onCreateView runs while it is attached.
        activity!!.title = resources.getString(R.string.add_other)
        // Empty until the time button or the checkbox sets it, and an empty value blocks
        // submission.
        var time = ""
        v.findViewById<TextView>(R.id.tv_date).text = getcurrentDate()
        // Starts as today's yyyy-MM-dd, so the date check passes even if the picker is never
        // opened.
        var date = getcurrentDate()
        v.findViewById<TextView>(R.id.tv_date).setOnClickListener {
            // getDate returns the date at the moment of the click, so date holds that day; a
            // picked date reaches the server only through tv_date's text, which the request reads.
            date = getDate(v)
        }
        v.findViewById<Button>(R.id.btn_time).setOnClickListener {
            // The returned current time is stored first; the lambda replaces it when the user
            // confirms the dialog, and cancelling keeps the current time.
            time = getTime { time = it }
        }
        setData(v)

        // Checking stamps the current time; unchecking leaves time as it was.
        v.findViewById<CheckBox>(R.id.cb_time).setOnCheckedChangeListener { _, t ->
            if (t) {
                time = getcurrentTime()
            }
        }

        // Reads the private "user" preferences; the defaults below apply when a key is missing.
        val sharedPreferences = activity!!.applicationContext.getSharedPreferences(
            "user",
            Context.MODE_PRIVATE
        )
        // toInt throws NumberFormatException if the stored id is not an integer string.
        val userId = sharedPreferences.getString("id", "2")!!.toInt()
        val longitude = sharedPreferences.getString("longitude", "31.107968")
        val latitude = sharedPreferences.getString("latitude", "29.0447383")

        v.findViewById<Button>(R.id.btn_other_submit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The button stays disabled while a request is in flight, so repeated taps do not
                // send duplicates. onResponse, onFailure and the validation branch turn it back on.
                v.findViewById<Button>(R.id.btn_other_submit).isEnabled = false
                val notes = v.findViewById<EditText>(R.id.et_notes).text.toString()
                val price = otherAdapter!!.price
                // Validation checks the typed length of et_price, but the value sent is
                // otherAdapter.price, so the two can differ.
                val priceLength = v.findViewById<EditText>(R.id.et_price).text.toString().length

                // Date and time are checked through the local strings, while the date sent is
                // tv_date's text.
                if (priceLength > 0 && date.length > 0
                    && notes.length > 0 && time.length > 0
                ) {
                    v.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.VISIBLE

                    // Arguments in order: user id, price, longitude, latitude, the constant 1,
                    // notes, time, date. enqueue returns at once and the result arrives in a
                    // callback.
                    RetrofitClass.getConnection().addOthers(
                        userId, price.toFloat(), longitude!!.toDouble(), latitude!!.toDouble(), 1,
                        notes, time, v.findViewById<TextView>(R.id.tv_date).text.toString()
                    ).enqueue(object : Callback<AddOtherResponse> {
                        override fun onFailure(call: Call<AddOtherResponse>, t: Throwable) {
                            // The reply can arrive after the fragment is detached; returning early
                            // keeps activity!! and resources from being used without a host.
                            if (!isAdded) return
                            v.findViewById<Button>(R.id.btn_other_submit).isEnabled = true
                            Toast.makeText(
                                activity!!.applicationContext, resources.getString(R.string.netWork_Error),
                                Toast.LENGTH_SHORT
                            ).show()
                            Log.d("error : ---", t.message)
                            v.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.INVISIBLE
                        }

                        override fun onResponse(
                            call: Call<AddOtherResponse>,
                            response: Response<AddOtherResponse>
                        ) {
                            if (!isAdded) return
                            v.findViewById<Button>(R.id.btn_other_submit).isEnabled = true
                            if (response.isSuccessful) {
                                // The body's error is turned into an Int and compared with zero.
                                // Zero counts as success; any other value shows the server's
                                // message.
                                if (response.body()!!.error.toInt().toString() == "0") {
                                    Toast.makeText(
                                        activity!!.applicationContext,
                                        activity!!.resources.getString(R.string.sumite_succ),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // findNavController on v needs v to sit inside a NavHost,
                                    // which holds for a fragment shown by navigation.
                                    v.findNavController().navigate(R.id.homeFragment)
                                } else {
                                    Toast.makeText(
                                        activity!!.applicationContext,
                                        "${response.body()!!.message} unknown Error"
                                        , Toast.LENGTH_SHORT
                                    ).show()
                                    // The status logged here is a 2xx, since isSuccessful held;
                                    // the rejection came from the body.
                                    Log.e("e------------ ", response.code().toString())
                                }
                            } else {
                                // Reached for any non-2xx status. No body is read on this path.
                                Toast.makeText(
                                    activity!!.applicationContext,
                                    "unknown Error"
                                    , Toast.LENGTH_SHORT
                                ).show()
                                Log.e("r1111111 ", response.code().toString())
                            }
                            // The progress bar is hidden on every path that passed the isAdded
                            // check.
                            v.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.INVISIBLE
                        }

                    })
                } else {
                    // A failed check re-enables the button and shows one toast per empty field, so
                    // several toasts can queue one after another.
                    v.findViewById<Button>(R.id.btn_other_submit).isEnabled = true
                    if (date.isEmpty()) {
                        Toast.makeText(
                            activity!!.applicationContext, "date should be not empty",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    if (time.isEmpty()) {
                        Toast.makeText(
                            activity!!.applicationContext, "time should be not empty",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Reads the same et_price text that priceLength measured.
                    if (v.findViewById<EditText>(R.id.et_price).text.toString().isEmpty()) {
                        Toast.makeText(
                            activity!!.applicationContext, "price should be not empty",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    if (notes.isEmpty()) {
                        Toast.makeText(
                            activity!!.applicationContext, "you should be enter a service name ",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }

        })
        return v
    }

    /**
     * Builds a fixed list, each entry a label and a number, and hands it to OtherAdapter with the
     * et_notes and et_price views. It assigns otherAdapter, so it must run before the submit
     * listener can fire.
     */
    private fun setData(v: View) {
        val otherList = ArrayList<Other>()
        otherList.add(Other("Ask for pain killers", 10))
        otherList.add(Other("Rent a jacket for one hour", 30))
        otherList.add(Other("Rent a charger android", 25))
        otherList.add(Other("Rent a charger Iphone", 25))
        otherList.add(Other("Rent a charger Normal android", 25))
        otherList.add(Other("Rent a charger TypeC", 25))
        otherList.add(Other("Make a phone call", 5))
        otherList.add(Other("Rent laptop 10 mins", 30))

        otherAdapter = OtherAdapter(otherList, activity!!.applicationContext,
            v.findViewById<TextView>(R.id.et_notes),
            v.findViewById<TextView>(R.id.et_price)
        )
        v.findViewById<RecyclerView>(R.id.rv_other).layoutManager =
            LinearLayoutManager(activity!!.applicationContext, RecyclerView.VERTICAL, false)
        v.findViewById<RecyclerView>(R.id.rv_other).adapter = otherAdapter
    }


    /**
     * Reads the clock at the moment of the call; cb_time uses it when it becomes checked.
     */
    fun getcurrentTime(): String {
        val calendar = Calendar.getInstance()
        // "HH" gives the 24-hour clock of the time picker, so 14:05 stays "14:05".
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
        return simpleDateFormat.format(calendar.time)
    }

    fun getcurrentDate(): String {
        val calendar = Calendar.getInstance()
        // Same pattern as the picker helpers, so typed and picked dates share one format: month
        // index 2 and day 5 print as "-03-05".
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        return simpleDateFormat.format(calendar.time)
    }

    // Returns the current date right away; the picked date is written into tv_date.
    private fun getDate(v: View): String {
        // Set only inside the listener; the method never reads it, and the return formats the
        // calendar instead.
        lateinit var date: String
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based like the picker's month, so both pass through unchanged:
        // picking March gives 2, which "MM" prints as "03".
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        DatePickerDialog(
            activity!!,
            DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // The listener mutates the same calendar as the return below, but the return has
                // already run by then.
                date = simpleDateFormat.format(calendar.time)

                v.findViewById<TextView>(R.id.tv_date).text = date
            },
            year, month, day
        ).show()

        // show() does not block, so this formats the calendar before any selection, which gives
        // today's date.
        return simpleDateFormat.format(calendar.time)
    }

    // Returns the current time right away; the picked time is passed to onTimeSet.
    private fun getTime(onTimeSet: (String) -> Unit): String {
        lateinit var time: String
        val calendar = Calendar.getInstance()
        // HOUR_OF_DAY (0-23) matches the dialog below, which is in 24-hour mode.
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)

        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)

        TimePickerDialog(
            activity, TimePickerDialog.OnTimeSetListener { timePicker, mHour, mMinute ->
                calendar.set(Calendar.MINUTE, mMinute)
                // Only the hour and minute change on the shared calendar; the date part stays
                // today, and "HH:mm" ignores it.
                calendar.set(Calendar.HOUR_OF_DAY, mHour)
                time = simpleDateFormat.format(calendar.time)
                // The choice is handed to the caller here, because the return value was produced
                // before the dialog closed.
                onTimeSet(time)
            },
            hour, minute, true
        ).show()

        // Formats the untouched calendar, which gives the current time.
        return simpleDateFormat.format(calendar.time)
    }


}
