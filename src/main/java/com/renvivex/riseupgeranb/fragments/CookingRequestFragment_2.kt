/*
 * Lets the user pick a cooking service of one type, set a date, time, price and notes, and place
 * an order with the server. onCreateView reads the "type" argument and starts serviceByType, which
 * loads the services into a three-column grid. It then wires the date, time, search and submit
 * controls. The fields data and Adapter link these steps: data keeps the last loaded list for
 * local search, and the submit handler reads Adapter's text and sends it as the service name. On a
 * successful order, sendRequest offers a cash choice that returns home or a choice that opens
 * FawryOrderActivity.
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
import android.widget.ImageButton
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
import com.renvivex.riseupgeranb.adapters.CookingAdapter
import com.renvivex.riseupgeranb.responses.OrderRequestResponse
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.text.SimpleDateFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CookingRequestFragment_2 : Fragment() {

    /**
     * Replaced on every load or search, so the submit handler always reads the adapter currently
     * shown in rv_cooking.
     */
    var Adapter: CookingAdapter? = null
    /**
     * Null until the first successful serviceByType response; it holds every service in that
     * response, not only those of serviceType.
     */
    var data: ArrayList<ServicesRequestedResponse.Service>?=null
    var tv_head: TextView? = null
    var v: View? = null
    /**
     * Set once from the fragment arguments; used for the header, for filtering and as the key sent
     * with the order.
     */
    var serviceType=""
    var n_papole=0
    var pb:ProgressBar? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.fragment_cooking_request_2, container, false)
        // Both `!!` throw if the fragment was created without arguments or without a "type"
        // string.
        serviceType= arguments!!.getString("type")!!
        activity!!.setTitle(resources.getString(R.string.cooking_request))
        //getData
        serviceByType(serviceType,v!!)

        //init
        pb=v!!.findViewById(R.id.pb)
        // Header shows the raw type string rather than a resource.
        tv_head=v!!.findViewById(R.id.tv_header)
        tv_head!!.text = serviceType

        //current time
        var l_time:String=""

        //current date
        var d_date:String=getcurrentDate()
        // tv_date starts with today's date, so the date check on submit passes even if the picker
        // is never opened.
        v!!.findViewById<TextView>(R.id.tv_date).setText(d_date)
        var l_date:String=getcurrentDate()
        // The picker writes the chosen date straight into tv_date, and submit reads the date from
        // there.
        v!!.findViewById<TextView>(R.id.tv_date).setOnClickListener{
            l_date=getDate(v!!)
        }

        // Gets the current time at once, then replaces it with the picked time when the dialog's
        // listener fires.
        v!!.findViewById<Button>(R.id.btn_time).setOnClickListener {
           l_time= getTime { l_time = it }
        }
        // Checking the box fills in the current time; unchecking does not clear a time already
        // set.
        v!!.findViewById<CheckBox>(R.id.cb_time).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                l_time=getcurrentTime()
            }
        }

        //search
        v!!.findViewById<ImageButton>(R.id.btn_search).setOnClickListener {
            // The search word is trimmed, so a word made only of spaces counts as empty and
            // reloads the full list.
            val key=v!!.findViewById<EditText>(R.id.tv_search).text.toString().trim()
            if(key.length>0){
                serviceBySearch(key)
            }else{
                Toast.makeText(activity!!.applicationContext,"Please Enter search Word",Toast.LENGTH_SHORT).show()
                // Empty search refetches the type's list from the server instead of reusing data.
                serviceByType(serviceType,v!!)
            }

        }

        v!!.findViewById<Button>(R.id.btn_cooking_submit).setOnClickListener {
            // Disabled first so a second tap cannot send a duplicate order while the call is in
            // flight. The validation-failure path below and the order's callbacks re-enable it.
            v!!.findViewById<Button>(R.id.btn_cooking_submit).isEnabled=false
            // The user prefs supply the id and coordinates; when no coordinates are stored, the
            // literal defaults here are sent.
            val u_data=activity!!.applicationContext.getSharedPreferences("user",Context.MODE_PRIVATE)
            // A missing id becomes 0; a stored id that is not an integer makes toInt throw.
            val user_id=u_data.getString("id","0")!!.toInt()
            val longitude=u_data.getString("longitude","31.1080018")
            val latitude=u_data.getString("latitude","29.0447196")
            val notes=v!!.findViewById<EditText>(R.id.et_notes).text.toString()
            val price=v!!.findViewById<EditText>(R.id.et_price).text.toString().trim()
            // A request is sent only when a time has been set, tv_date is non-empty, the price is a
            // number and a dish was chosen (none can be before the list loads); notes are optional.
            if(l_time.length>0&&v!!.findViewById<TextView>(R.id.tv_date).text.toString().length>0&&price.toFloatOrNull()!=null&&!Adapter?.text.isNullOrEmpty()){
                Log.e("date 11 ",l_date)
                // Both branches send the same values except notes; sendRequest trims the notes
                // before sending.
                if(notes.length>0){
                    // The price is parsed as a float and truncated, so "12.9" is sent as 12.
                    sendRequest(serviceType,Adapter!!.text.trim(),price.toFloat().toInt(),v!!.findViewById<TextView>(R.id.tv_date).text.toString(),l_time,notes,user_id,longitude!!.toDouble(),latitude!!.toDouble())
                }else{
                    sendRequest(serviceType,Adapter!!.text.trim(),price.toFloat().toInt(),v!!.findViewById<TextView>(R.id.tv_date).text.toString(),l_time,"",user_id,longitude!!.toDouble(),latitude!!.toDouble())
                }
            }else{
                v!!.findViewById<Button>(R.id.btn_cooking_submit).isEnabled=true
                if(l_date.length==0){
                    Toast.makeText(activity!!.applicationContext,"date should be not empty",Toast.LENGTH_SHORT).show()
                }
                // A missing time gets its own message; any other failed check (price, date or
                // selection) falls through to the generic message.
                if(l_time.length==0){
                    Toast.makeText(activity!!.applicationContext,"time should be not empty",Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(activity!!.applicationContext,"Data should be not empty",Toast.LENGTH_SHORT).show()
                }
            }
        }


        return v
    }
     /**
      * Locale.US keeps the digits ASCII, so the value matches the yyyy-MM-dd format getDate writes
      * into tv_date.
      */
     fun getcurrentDate(): String {
        val calendar = Calendar.getInstance()
        val mdformat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return mdformat.format(calendar.time)
    }

    /**
     * Filters the cached list in memory without a network call; any exception, including data
     * still being null before the first load, is swallowed and the grid is left unchanged.
     */
    private fun serviceBySearch(search_key:String){
        try {
            val mFilteredList = ArrayList<ServicesRequestedResponse.Service>()
            for (j in  data!!.iterator()) {
                try {
                    val name:String=j.serviceName
                    // contains is case-sensitive, so the search word must match the case of the
                    // service name.
                    if(name.contains(search_key)){
                        mFilteredList.add(j)
                    }
                }catch (ex:java.lang.Exception){

                }

            }
            // Gets the price field, like the adapter built in serviceByType.
            Adapter= CookingAdapter(mFilteredList,activity!!.applicationContext,v!!.findViewById<TextView>(R.id.et_price))
            v!!.findViewById<RecyclerView>(R.id.rv_cooking).layoutManager=GridLayoutManager(activity!!.applicationContext,3)
            v!!.findViewById<RecyclerView>(R.id.rv_cooking).adapter=Adapter
            // When nothing matches, an empty grid is shown briefly and then replaced by a fresh
            // server load of serviceType.
            if(mFilteredList.size==0){
                Toast.makeText(activity!!.applicationContext,"not Found",Toast.LENGTH_SHORT).show()
                serviceByType(serviceType,v!!)
            }
        }catch (e:java.lang.Exception){

        }

    }

    /**
     * Asynchronous: the grid and the progress bar update only in the callback, after onCreateView
     * has returned.
     */
    private fun serviceByType(key:String,v: View){

        val u_data=activity!!.applicationContext.getSharedPreferences("user",Context.MODE_PRIVATE)
        val user_id=u_data.getString("id","0")!!.toInt()
        val longitude=u_data.getString("longitude","30.2587")!!.toDouble()


        val latitude=u_data.getString("latitude","31.2365")!!.toDouble()

        RetrofitClass.getConnection().getService(1,key).enqueue(object: Callback<ServicesRequestedResponse> {
            override fun onResponse(call: Call<ServicesRequestedResponse>, response: Response<ServicesRequestedResponse>) {
                // A late callback after the fragment is detached would make activity!! and
                // resources throw, so it is ignored.
                if (!isAdded) return
                if (response.isSuccessful) {
                    val mFilteredList = ArrayList<ServicesRequestedResponse.Service>()
                    // The whole response list is kept in data, while only matching services go
                    // into the grid.
                    data= response.body()!!.data
                    var service: ServicesRequestedResponse.Service
                    Log.e("b","222222")
                    for (i in 0..data!!.size - 1) {
                        Log.e("b","------\""+i+"\"---")
                        service=data!![i]
                        // Called on key, so a service whose serviceType is null is simply skipped;
                        // the match is exact and case-sensitive.
                        if(key.equals(service.serviceType)){
                            mFilteredList.add(service)
                        }

                    }
                    Adapter= CookingAdapter(mFilteredList,activity!!.applicationContext,v.findViewById<TextView>(R.id.et_price))
                    v.findViewById<RecyclerView>(R.id.rv_cooking).layoutManager=GridLayoutManager(activity!!.applicationContext,3)
                    v.findViewById<RecyclerView>(R.id.rv_cooking).adapter=Adapter
                    // The progress bar is hidden only on a successful response; the error paths
                    // leave it visible.
                    v.findViewById<ProgressBar>(R.id.pb).visibility=View.GONE
                } else {
                    // A non-2xx response has no body, so the failure message is shown.
                    Toast.makeText(activity!!.applicationContext,resources.getString(R.string.netWork_Error),Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(activity!!.applicationContext,resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT).show()
                Log.d("error : ---", ""+t.message)
            }
        })
    }

    /**
     * Sends the order asynchronously; the submit button stays disabled until one of the callbacks
     * runs.
     */
    private fun sendRequest(key:String, service_name:String, price: Int, date:String, time:String, notes:String, u_id: Int, longitude: Double, latitude: Double){
        Log.e("date 22 ",date)
        // date and time are each passed twice in the argument list, and notes are trimmed here.
        RetrofitClass.getConnection().sendOrderRequest(1,key,service_name,price,longitude,latitude,time,date,notes.trim(),
            "",u_id, "home","1","1",date,time).enqueue(object : Callback<OrderRequestResponse> {
            override fun onFailure(call: Call<OrderRequestResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(activity!!.applicationContext,resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message)
                v!!.findViewById<Button>(R.id.btn_cooking_submit).isEnabled=true
            }

            override fun onResponse(call: Call<OrderRequestResponse>, response: Response<OrderRequestResponse>) {
                if (!isAdded) return
                v!!.findViewById<Button>(R.id.btn_cooking_submit).isEnabled=true
                if (response.isSuccessful) {
                    // The error field goes through toInt and then toString, so the check below
                    // compares text against "0".
                    val error = response.body()!!.error.toInt().toString()
                    Log.e("date 33 ",date)
                    if (error.equals("0")){
                        // The dialog is built only for a successful order with error "0"; its two
                        // buttons decide what happens next.
                        val dialog = AlertDialog.Builder(activity!!).create()
                        val dialogView = layoutInflater.inflate(R.layout.activity_order_push_type, null)
                        dialogView.findViewById<Button>(R.id.btn_cash).setOnClickListener ({ view ->
                            Toast.makeText(activity!!.applicationContext,activity!!.resources.getString(R.string.sumite_succ), Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                            // Cash choice ends the flow by navigating to homeFragment after
                            // dismissing the dialog.
                            v!!.findNavController().navigate(R.id.homeFragment)
                        })
                        // This choice leaves the dialog open and starts FawryOrderActivity with
                        // the order id, the type "order" and the price as a string.
                        dialogView.findViewById<Button>(R.id.btn_fawrey).setOnClickListener ({ view ->
                            val intent=Intent(activity!!.applicationContext, FawryOrderActivity::class.java)
                            intent.putExtra("order_id",response.body()!!.id)
                            intent.putExtra("order_type","order")
                            intent.putExtra("price",price.toString())
                            activity!!.startActivity(intent)
                        })
                        dialog.setView(dialogView)
                        dialog.show()
                    }else{
                        // A non-zero error shows the server's own message.
                        Toast.makeText(activity!!.applicationContext,response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()
                    }

                }else{
                    // A non-2xx reply shows a fixed message; the status code and error body go
                    // only to the log.
                    Toast.makeText(activity!!.applicationContext, "Know Error", Toast.LENGTH_SHORT).show()
                    Log.d("error ",response.code().toString()+response.errorBody())
                }

            }

        })
    }

    /**
     * Returns the current time as "HH:mm", the same format getTime produces, so either source
     * gives the same time format on submit.
     */
    fun getcurrentTime(): String {
        var myhr=""
        // "HH" is the 24-hour clock of the time picker, so 14:05 stays "14:05".
        val simplehr = SimpleDateFormat("HH:mm", Locale.US)
        val calhr = Calendar.getInstance()
        myhr = simplehr.format(calhr.time)
        return myhr
    }

    /**
     * Opens a date picker set to today; the chosen date reaches the screen only through the
     * listener, which writes it into tv_date.
     */
    private fun getDate(v:View): String {
        var l_date: String = ""
        val calander = Calendar.getInstance()
        val year = calander.get(Calendar.YEAR)
        val month = calander.get(Calendar.MONTH)
        val day = calander.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
            activity!!,
            DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                calander.set(Calendar.YEAR, year)
                // DatePicker months are 0-based like Calendar's, so the value is set unchanged;
                // month index 2 formats as "03".
                calander.set(Calendar.MONTH, month)
                calander.set(Calendar.DAY_OF_MONTH, day)
                val simpledate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                l_date= simpledate.format(calander.time)
                // tv_date is the value the submit handler sends, so this write is what makes the
                // chosen date take effect.
                v.findViewById<TextView>(R.id.tv_date).setText(l_date)
                l_date= v.findViewById<TextView>(R.id.tv_date).text.toString()
            }, year, month, day
        )
        datePickerDialog.show()
        return l_date
    }

    /**
     * The picker opens at the current hour and minute; onTimeSet is the only way the picked time
     * reaches the caller.
     */
    private fun getTime(onTimeSet: (String) -> Unit):String{
        var myStartTime=""
        val calander = Calendar.getInstance()
        // HOUR_OF_DAY (0-23) matches the picker, which is opened in 24-hour mode.
        val cur_hour = calander[Calendar.HOUR_OF_DAY]

        val cur_min = calander[Calendar.MINUTE]

        val sdf = SimpleDateFormat("HH:mm", Locale.US)


        TimePickerDialog(activity, TimePickerDialog.OnTimeSetListener { timePicker, myhour, myMinute ->
            calander[Calendar.MINUTE] = myMinute
            calander[Calendar.HOUR_OF_DAY] = myhour

            // sdf pads hours and minutes to two digits, so hour 9 and minute 5 become "09:05".
            myStartTime= sdf.format(calander.time)
            onTimeSet(myStartTime)
        }, cur_hour, cur_min, true).show()

        // Returns the clock time when this method was called: the dialog is non-blocking, so the
        // time picked later reaches the caller through onTimeSet. A caller always gets a
        // non-empty value.
        return sdf.format(calander.time)
    }

}
