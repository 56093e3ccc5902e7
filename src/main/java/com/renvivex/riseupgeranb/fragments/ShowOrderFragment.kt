/*
 * Shows one order's details in a fragment. It reads an order id and a type from the arguments,
 * fetches that order with Retrofit, and fills the layout's text views when the reply arrives. The
 * type "main" uses one endpoint whose reply also carries service details and an image path, loaded
 * through Picasso. Any other type uses a second endpoint, and the name view gets fixed text. The
 * view is returned at once with its inflated contents, and each callback fills it later only if
 * the fragment is still added.
 */
package com.renvivex.riseupgeranb.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.responses.ShowOtherResponse
import com.renvivex.riseupgeranb.rest.APIs
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no fields; all state lives in locals of onCreateView that the callbacks capture.
 */
class ShowOrderFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_show_order, container, false)
        // Arguments must be set, or the `!!` throws. A missing key gives "0", so order 0 is
        // requested. A non-numeric id makes the parseInt calls below throw inside onCreateView
        // itself.
        val orderID = arguments!!.getString("order_id","0")
        // Only the exact string "main" takes the first branch; every other value goes to the else
        // branch.
        val type = arguments!!.getString("type","main")
        // Written by whichever callback succeeds and read only to build the price text.
        var price = ""

        if (type =="main") {
            val apiInterface: APIs = RetrofitClass.getConnection()
            val call = apiInterface.showOrders_byorderID(Integer.parseInt(orderID),"main")
            call.enqueue(object : Callback<ShoeOrderResponse> {
                override fun onResponse(
                    call: Call<ShoeOrderResponse>,
                    response: Response<ShoeOrderResponse>
                ) {
                    // The reply can come after the fragment is detached, when activity!! and
                    // resources would throw, so nothing runs then.
                    if (!isAdded) return

                    if (response.isSuccessful) {
                        // A null body or an empty order, userData or serviceDetails list throws
                        // here. The catch below ignores it, so the views keep what they had before
                        // the failing line, and no message is shown.
                        try {

                            // Only the first element of each list is read; any others are ignored.
                            val date = response.body()!!.order[0].orderDateFrom
                            val time = response.body()!!.order[0].orderTimeFrom
                            price = response.body()!!.order[0].orderPrice
                            val street = response.body()!!.userData[0].street
                            val area = response.body()!!.userData[0].addArea
                            val name = response.body()!!.serviceDetails[0].serviceName
                            val serviceType = response.body()!!.serviceDetails[0].serviceType
                            // For building 12, apartment 3, area A and street S this gives
                            // "building_number: 12", a newline, then " apartment_number : 3 - A -
                            // S - Egypt".
                            val address =
                                "building_number: ${response.body()!!.userData[0].buildingNumber}" + "\n " +
                                        "apartment_number : ${response.body()!!.userData[0].apartmentNumber}" +
                                        " - $area - ${response.body()!!.userData[0].street} - Egypt"

                            v.findViewById<TextView>(R.id.tv_date).text = date
                            v.findViewById<TextView>(R.id.tv_time).text = time
                            // A price of "150" is shown as "150 EGP".
                            v.findViewById<TextView>(R.id.tv_price).text = "$price EGP"
                            v.findViewById<TextView>(R.id.tv_name).text = name
                            v.findViewById<TextView>(R.id.tv_type).text = serviceType
                            v.findViewById<TextView>(R.id.tv_location).text = address

                            // The path is appended to RetrofitClass.IMG_URL. Picasso loads it
                            // asynchronously, so a failed image load never reaches the catch
                            // block.
                            val im = response.body()!!.serviceDetails[0].image
                            val img= im.toString()
                            Log.e("img",img)
                            var picasso: Picasso = Picasso.get()!!
                            var creator: RequestCreator =
                                picasso.load(RetrofitClass.IMG_URL + img)
                            creator.into(v.findViewById<ImageView>(R.id.img))

                    }catch (e:Exception){}
                    }else{
                        // A non-2xx HTTP status lands here, not in onFailure.
                        Toast.makeText(
                            activity!!.applicationContext,
                            "Know Error",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                override fun onFailure(call: Call<ShoeOrderResponse>, t: Throwable) {
                    // Called for transport errors such as no network, not for HTTP error statuses.
                    // Like onResponse, it does nothing once the fragment is detached.
                    if (!isAdded) return
                    Toast.makeText(
                        activity!!.applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }
            })

        }else{
            val apiInterface: APIs = RetrofitClass.getConnection()
            // The second parameter is the literal "other", not the type argument.
            val call = apiInterface.showOrders_byorderID_other(Integer.parseInt(orderID),"other")
            call.enqueue(object : Callback<ShowOtherResponse> {
                override fun onResponse(
                    call: Call<ShowOtherResponse>,
                    response: Response<ShowOtherResponse>
                ) {
                    if (!isAdded) return

                    if (response.isSuccessful) {
                        try {

                            // ShowOtherResponse names its fields date, time and price rather than
                            // orderDateFrom and the like, and it has no service details list.
                            val date = response.body()!!.order[0].date
                            val time = response.body()!!.order[0].time
                            price = response.body()!!.order[0].price

                            val address =
                                "building_number: ${response.body()!!.userData[0].buildingNumber}" + "\n " +
                                        "apartment_number : ${response.body()!!.userData[0].apartmentNumber}" +
                                        " - ${response.body()!!.userData[0].addArea} - ${response.body()!!.userData[0].street} - Egypt"

                            v.findViewById<TextView>(R.id.tv_date).text = date
                            v.findViewById<TextView>(R.id.tv_time).text = time
                            v.findViewById<TextView>(R.id.tv_price).text = "$price EGP"
                            // With no service details, the name is fixed, and the type view shows
                            // the raw argument.
                            v.findViewById<TextView>(R.id.tv_name).text = "Other"
                            v.findViewById<TextView>(R.id.tv_type).text = type
                            v.findViewById<TextView>(R.id.tv_location).text = address


                        }catch (e:Exception){}
                    }else{
                        // Same message as the main branch, for a non-2xx status.
                        Toast.makeText(
                            activity!!.applicationContext,
                            "Know Error",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                override fun onFailure(call: Call<ShowOtherResponse>, t: Throwable) {
                    if (!isAdded) return
                    Toast.makeText(
                        activity!!.applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Same network error handling as the main branch.
                    Log.d("error : ---", t.message)
                }
            })

        }

        // Returned before either request finishes; the callbacks write into this view later.
        return v
    }
}
