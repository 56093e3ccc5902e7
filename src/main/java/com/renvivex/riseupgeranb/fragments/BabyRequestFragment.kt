/*
 * Collects a baby-sitting order (child age range, date, start time, hours and notes), shows a
 * server price scaled by the hours picked, and submits the order over Retrofit. onCreateView wires
 * every widget listener and starts getPrice. The date and time pickers report back through local
 * variables and the date label, and the submit handler reads these. The submit handler checks the
 * inputs, calls sendRequest, and a successful reply opens a dialog to choose cash or Fawry
 * payment. The fields v, n_papole and PRICE are shared between listeners and callbacks, and the
 * submit button stays disabled while a request is in flight.
 */
package com.renvivex.riseupgeranb.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.icu.util.Calendar
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.FawryOrderActivity
import com.renvivex.riseupgeranb.responses.OrderRequestResponse
import com.renvivex.riseupgeranb.responses.PriceResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.text.SimpleDateFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BabyRequestFragment : Fragment() {
    /**
     * Root view set in onCreateView; every listener and callback looks up widgets through it with
     * !!, so they rely on it having been inflated first.
     */
    var v: View? = null
    /**
     * Age range such as "1-2", set by setNumberListner and sent with the order; it stays empty if
     * no range is tapped, and submit does not check it.
     */
    var n_papole : String = ""
    var in_house : String = ""
    /**
     * Unit price text from getPrice; until that call succeeds it is empty, so the hour picker's
     * toInt() throws and the price field is left unchanged.
     */
    var PRICE:String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.fragment_baby_request, container, false)
       (activity)!!.setTitle(resources.getString(R.string.baby_sitting_request))
        // arguments!! throws if the fragment was created without a bundle; the value is later
        // forced with type!! at submit time.
        val type = arguments!!.getString("type")
        // All six age-range views share setNumberListner, which picks its branch from the tapped
        // view's id.
        v!!.findViewById<TextView>(R.id.p_0).setOnClickListener {
            setNumberListner(it)
        }
        v!!.findViewById<TextView>(R.id.p_1).setOnClickListener {
            setNumberListner(it)
        }
        v!!.findViewById<TextView>(R.id.p_2).setOnClickListener {
            setNumberListner(it)
        }
        v!!.findViewById<TextView>(R.id.p_3).setOnClickListener {
            setNumberListner(it)
        }
        v!!.findViewById<TextView>(R.id.p_4).setOnClickListener {
            setNumberListner(it)
        }
        v!!.findViewById<TextView>(R.id.p_5).setOnClickListener {
            setNumberListner(it)
        }
        // These locals are captured by the click lambdas below and outlive this call; the submit
        // handler reads their latest values.
        var time =""
        var date = ""
        // Preset to today, so the date check passes even if the picker is never opened.
        v!!.findViewById<TextView>(R.id.tv_date).text = getcurrentDate()
        date= getcurrentDate()
        v!!.findViewById<TextView>(R.id.tv_date).setOnClickListener {
            // The dialog is asynchronous, so getDate returns the label's text before the user
            // picks; the label is updated later, and submit sends the label text rather than date.
            date = getDate(v!!)
        }
        v!!.findViewById<Button>(R.id.btn_time).setOnClickListener {
            // getTime returns the current time at once, so time is non-empty even if the dialog is
            // cancelled; confirming then overwrites it via the callback. Example: tap at 14:05 and
            // pick 18:30, so time becomes "14:05" and then "18:30".
            time = getTime { time = it }
        }
        // Starts the price request; its reply fills et_price and PRICE some time after this method
        // returns.
        getPrice()
        v!!.findViewById<NumberPicker>(R.id.np_hours).maxValue = 10
        v!!.findViewById<NumberPicker>(R.id.np_hours).minValue = 0
        // Price is hours times unit price, e.g. PRICE "50" and 3 hours gives 150. The exception is
        // swallowed when PRICE is empty or not an integer, e.g. "50.5", so the field keeps its old
        // value.
        v!!.findViewById<NumberPicker>(R.id.np_hours).setOnValueChangedListener { numberPicker, oldVal, newVal ->
            try {
                val price =newVal * PRICE.toInt()
                v!!.findViewById<EditText>(R.id.et_price).setText(price.toString())

            }catch (e :Exception){

            }
        }
        // Checking fills time with the current HH:mm; unchecking leaves whatever time already
        // holds.
        v!!.findViewById<CheckBox>(R.id.cb_time).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                time  = getcurrentTime()
            }
        }
        v!!.findViewById<Button>(R.id.btn_baby_submit).setOnClickListener {
            // Disabled to block repeat taps; it is re-enabled on failed checks here or in
            // sendRequest's callbacks.
            v!!.findViewById<Button>(R.id.btn_baby_submit).isEnabled = false
            val SHARED_PREF = (activity)!!.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
            // Falls back to "0" when no id is stored; toInt() throws if the stored value is not
            // numeric.
            val u_id = SHARED_PREF.getString("id", "0")!!.toInt()
            // These default coordinates are used when no location is stored.
            val lon = SHARED_PREF.getString("longitude", "30.2587")
            val lat = SHARED_PREF.getString("latitude", "31.2365")
            val notes = v!!.findViewById<EditText>(R.id.et_notes).text.toString()
            // A NumberPicker value is always a digit string, so the value check below always
            // passes, including 0 hours.
            val value = v!!.findViewById<NumberPicker>(R.id.np_hours).value.toString()
            Log.e("value",value)
            val price = v!!.findViewById<EditText>(R.id.et_price).text.trim().toString()
            Log.d("notes",notes)


            // The price text must parse as a float; it is converted with toFloat() and sent, while
            // the date sent is the label's text.
            if (time.isNotEmpty()&&date.isNotEmpty()&&value.isNotEmpty()&&price.toFloatOrNull() != null){
                if (notes.isNotEmpty()){
                    sendRequest(type!!,"Baby Sitting",price.toFloat(),v!!.findViewById<TextView>(R.id.tv_date).text.toString(),time,notes,value,u_id,lon!!.toDouble(),lat!!.toDouble())
                }else{
                    sendRequest(type!!,"Baby Sitting",price.toFloat(),v!!.findViewById<TextView>(R.id.tv_date).text.toString(),time,"",value,u_id,lon!!.toDouble(),lat!!.toDouble())
                }
            }else{
                // Each failing field shows its own toast, so several can appear at once.
                v!!.findViewById<Button>(R.id.btn_baby_submit).isEnabled = true
                if (date.isEmpty()){
                    Toast.makeText((activity)!!.applicationContext,"date should be not empty",Toast.LENGTH_SHORT).show()
                }
                if (price.toFloatOrNull() == null){
                    Toast.makeText((activity)!!.applicationContext,"Price should be not empty",Toast.LENGTH_SHORT).show()
                }
                if (time.isEmpty()){
                    Toast.makeText((activity)!!.applicationContext,"time should be not empty",Toast.LENGTH_SHORT).show()
                }
            }
        }

        return v!!
    }

    /**
     * Today's date as yyyy-MM-dd; Locale.US keeps ASCII digits whatever the device locale.
     */
    fun getcurrentDate():String{
        var calendar =Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return sdf.format(calendar.getTime())
    }

    /**
     * Fetches the baby-sitting price. On success it writes the same string into both price fields
     * and PRICE; a failure is only logged, leaving PRICE empty.
     */
    private fun getPrice() {
        RetrofitClass.getConnection().get_servicePrice(3,"baby sitting","Baby Sitting").enqueue(object : Callback<PriceResponse>{
            override fun onFailure(call: Call<PriceResponse>, t: Throwable) {
                Log.d("error : ---",t.message)            }

            override fun onResponse(
                call: Call<PriceResponse>,
                response: Response<PriceResponse>
            ) {
                if (response.isSuccessful){
                    val body = response.body()
                    // body!! throws on a successful reply with no body.
                    val price = body!!.price


                    v!!.findViewById<EditText>(R.id.et_price).setText(price)
                    v!!.findViewById<EditText>(R.id.et_price_b1).setText(price)
                    PRICE  = price
                }
            }

        })
    }
    /**
     * Current time in 24-hour HH:mm, matching what getTime produces.
     */
    fun getcurrentTime():String{
        var calendar =Calendar.getInstance()
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        return sdf.format(calendar.getTime())
    }

    /**
     * Shows a date dialog preset to today; on confirm it writes the yyyy-MM-dd date into tv_date.
     * The return value is read immediately, before any choice.
     */
    private fun getDate(v :View):String {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        var date = ""
        val dpd = DatePickerDialog(
            activity!!,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                c.set(Calendar.YEAR, year)
                // Calendar and DatePickerDialog both use 0-based months, so passing monthOfYear
                // straight through is correct: picking March gives 2, formatted as "03".
                c.set(Calendar.MONTH, monthOfYear)
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                date  = sdf.format(c.time)
                v.findViewById<TextView>(R.id.tv_date).setText(date)
            },
            year,
            month,
            day
        )
        dpd.show()
        // Still the old label text here, because the listener runs only after the user confirms.
        return v.findViewById<TextView>(R.id.tv_date).text.toString()
    }
    /**
     * Shows a 24-hour time dialog preset to now. It returns the current time right away and passes
     * the chosen time to onTimeSet when the user confirms.
     */
    private fun getTime(onTimeSet: (String) -> Unit): String {
        val c = Calendar.getInstance()
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        var time = ""

        val tpd = TimePickerDialog(
            activity,
            TimePickerDialog.OnTimeSetListener { view, hourOfDay, minuteOfHour ->

                c.set(Calendar.MINUTE, minuteOfHour)
                c.set(Calendar.HOUR_OF_DAY, hourOfDay)
                time = sdf.format(c.time)
                onTimeSet(time)
            },
            hour,
            minute,
            true
        )
        tpd.show()
            // Formatted before the user acts, so this is the time the dialog opened.
            return sdf.format(c.time)


    }
    /**
     * Each branch stores its range in n_papole and shows it with the localized "years" suffix. It
     * gives the tapped view bg_2 and the other five bg_4, so only one is highlighted. Ids not
     * listed do nothing.
     */
    fun setNumberListner(view: View) {
        when(view.id){
            R.id.p_0-> {
                n_papole = "0-1"
                v!!.findViewById<TextView>(R.id.et_n_years).text = "$n_papole  ${activity!!.resources.getString(R.string.years)}"
                v!!.findViewById<TextView>(R.id.p_5).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_2).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_3).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_4).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_1).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_0).background = resources.getDrawable(R.drawable.bg_2)
            }
            R.id.p_1-> {
                n_papole = "1-2"
                v!!.findViewById<TextView>(R.id.et_n_years).text = "$n_papole  ${activity!!.resources.getString(R.string.years)}"
                v!!.findViewById<TextView>(R.id.p_1).background = resources.getDrawable(R.drawable.bg_2)
                v!!.findViewById<TextView>(R.id.p_2).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_3).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_4).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_5).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_0).background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_2-> {
                n_papole = "2-3"
                v!!.findViewById<TextView>(R.id.et_n_years).text = "$n_papole  ${activity!!.resources.getString(R.string.years)}"
                v!!.findViewById<TextView>(R.id.p_2).background = resources.getDrawable(R.drawable.bg_2)
                v!!.findViewById<TextView>(R.id.p_1).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_3).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_4).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_5).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_0).background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_3-> {
                n_papole = "3-4"
                v!!.findViewById<TextView>(R.id.et_n_years).text = "$n_papole  ${activity!!.resources.getString(R.string.years)}"
                v!!.findViewById<TextView>(R.id.p_3).background = resources.getDrawable(R.drawable.bg_2)
                v!!.findViewById<TextView>(R.id.p_2).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_1).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_4).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_5).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_0).background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_4-> {
                n_papole = "4-5"
                v!!.findViewById<TextView>(R.id.et_n_years).text = "$n_papole  ${activity!!.resources.getString(R.string.years)}"
                v!!.findViewById<TextView>(R.id.p_4).background = resources.getDrawable(R.drawable.bg_2)
                v!!.findViewById<TextView>(R.id.p_2).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_3).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_1).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_5).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_0).background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_5-> {
                n_papole = "5-6"
                v!!.findViewById<TextView>(R.id.et_n_years).text = "$n_papole  ${activity!!.resources.getString(R.string.years)}"
                v!!.findViewById<TextView>(R.id.p_5).background = resources.getDrawable(R.drawable.bg_2)
                v!!.findViewById<TextView>(R.id.p_2).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_3).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_4).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_1).background = resources.getDrawable(R.drawable.bg_4)
                v!!.findViewById<TextView>(R.id.p_0).background = resources.getDrawable(R.drawable.bg_4)
            }

        }
    }
    /**
     * Posts the order. The price is truncated by toInt(), e.g. 150.9 becomes 150; date and time
     * are sent twice, and "In-House" and "1" are fixed values.
     */
    private fun sendRequest(
        key: String,
        service_name: String,
        price: Float,
        date: String,
        time: String,
        notes: String,
        n_hours: String,
        u_id: Int,
        longitude: Double,
        latitude: Double
    ) {
        Log.d("price",price.toString())
        Log.d("date",date)

        // The arguments are positional and must keep the order of sendOrderRequest's signature.
        RetrofitClass.getConnection().sendOrderRequest(3, key, service_name,price.toInt(), longitude, latitude, time, date, notes, n_hours, u_id, "In-House", "1", n_papole,date,time).enqueue(object : Callback<OrderRequestResponse>{
            override fun onFailure(call: Call<OrderRequestResponse>, t: Throwable) {
                // Returns early when the fragment is detached, because activity and resources
                // would no longer be usable.
                if (!isAdded) return
                Toast.makeText((activity)!!.applicationContext,resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()

                Log.d("error : ---", t.message)
                v!!.findViewById<Button>(R.id.btn_baby_submit).isEnabled = true
            }

            override fun onResponse(
                call: Call<OrderRequestResponse>,
                response: Response<OrderRequestResponse>
            ) {
                if (!isAdded) return
                // Re-enabled on every response, whether or not the order was accepted.
                v!!.findViewById<Button>(R.id.btn_baby_submit).isEnabled = true

                if (response.isSuccessful){
                    val body = response.body()

                    // The error field is converted to an int and compared with "0"; zero counts as
                    // success.
                    if (body!!.error.toInt().toString() == "0"){
                        val mBuilder: AlertDialog.Builder = AlertDialog.Builder((activity)!!)
                        // The inflated layout holds the cash and Fawry buttons.
                        val mView: View = layoutInflater.inflate(R.layout.activity_order_push_type, null)

                          // The dialog is created before its view exists; setView is called
                          // further down, before show.
                          val   dialog1 = mBuilder.create()

                        // Cash ends the flow: confirm with a toast, close the dialog and navigate
                        // to the home fragment.
                        mView.findViewById<Button>(R.id.btn_cash).setOnClickListener {
                            Toast.makeText((activity)!!.applicationContext,(activity)!!.resources.getString(R.string.sumite_succ),
                                Toast.LENGTH_SHORT).show()
                            dialog1.dismiss()
                            v!!.findNavController().navigate(R.id.homeFragment)
                        }
                        // Hands the new order's id and its price as Float text, e.g. "150.0", to
                        // the Fawry payment screen.
                        mView.findViewById<Button>(R.id.btn_fawrey).setOnClickListener {
                            val intent = Intent((activity)!!.applicationContext, FawryOrderActivity::class.java)

                            intent.putExtra("order_id",body.id)

                            intent.putExtra("order_type","order")
                            intent.putExtra("price",price.toString())
                            (activity)!!.startActivity(intent)
                        }

                        dialog1.setView(mView)

                        dialog1.show()
                          }else{
                        // The server's own message for a rejected order.
                        Toast.makeText((activity)!!.applicationContext,body.message.toString(),Toast.LENGTH_SHORT).show()

                    }

                }else{

                    // A non-2xx reply shows a generic toast and logs the HTTP code with the error
                    // body.
                    Toast.makeText((activity)!!.applicationContext,"Know Error",Toast.LENGTH_SHORT).show()
                    Log.d("error ",response.code().toString()+response.errorBody())
                }
            }

        })
    }
}
