/*
 * Lets the user pick between main dishes and desserts for a cooking request. Each button navigates
 * to cookingRequestFragment_2 and passes the chosen category under the "type" key. setServices
 * asks the server for service groups around the stored location. It makes a button visible,
 * through setMainEnabled or setDessertEnabled, when a group's first entry has menuId 1 and a
 * matching service type.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.GetMapResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CookingRequestFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_cooking_request, container, false)
        activity!!.setTitle(resources.getString(R.string.cooking_request))
        // Both listeners share this one Bundle. Each click overwrites "type" before navigating, so
        // only the latest choice is passed.
        val bundle = Bundle()
        v.findViewById<Button>(R.id.btn_cooking_main).setOnClickListener {
            bundle.putString("type","Main Dishes")
            v.findNavController().navigate(R.id.cookingRequestFragment_2,bundle)
        }
        v.findViewById<Button>(R.id.btn_cooking_desserts).setOnClickListener {
            bundle.putString("type","Desserts")
            v.findNavController().navigate(R.id.cookingRequestFragment_2,bundle)
        }

        return v;

    }




   private fun setServices(v: View){
        val data: HashMap<Any, Any> = HashMap()
        var sharedPreferences: SharedPreferences = activity!!.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        var id = sharedPreferences.getString("id", "0")!!.toInt()
        // Without a stored location the request uses these fixed coordinates rather than 0.
        var lon = sharedPreferences.getString("longitude", "30.2587")
        var lat = sharedPreferences.getString("latitude", "31.2365")
        val connection = RetrofitClass.getConnection()
        connection.get_map(
            lon!!.toDouble(), lat!!.toDouble()
        ).enqueue(object : Callback<GetMapResponse> {
            override fun onResponse(call: Call<GetMapResponse>, response: Response<GetMapResponse>) {
                if (response.isSuccessful) {
                    // Any exception here, such as a null body or an empty group failing get(0), is
                    // caught and shown as the no-services toast.
                    try {
                        val serviceGroups = response.body()!!.serviceGroups
                        Log.e("b","111111111")
                        Log.e("b","222222")
                        // The range is 0 to size-1, so an empty group list runs no iterations and
                        // enables no button.
                        for (i in 0..(serviceGroups.size-1)) {
                            Log.e("b","------\"$i\"---")
                            // Only the first entry of each group is checked; for example, a group
                            // whose first entry has menuId 1 and type "Desserts" reveals the
                            // dessert button.
                            if (serviceGroups[i].get(0).menuId.toInt() == 1) {
                                if (serviceGroups[i].get(0).serviceType == "Main Dishes") {
                                    setMainEnabled(v)
                                }
                                if (serviceGroups[i].get(0).serviceType == "Desserts") {
                                    setDessertEnabled(v)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Toast.makeText(
                            activity!!,
                            resources.getString(R.string.no_Services),
                            Toast.LENGTH_SHORT
                        ).show()

                        Log.e("b", "33 ${response.message()} ${e.message}")
                    }
                } else {
                    // Reached for a non-2xx HTTP status.
                    Toast.makeText(
                        activity!!,
                        resources.getString(R.string.unknow_error),
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }

            override fun onFailure(call: Call<GetMapResponse>, t: Throwable) {
                Toast.makeText(
                    activity!!,
                    resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                ).show()
                Log.e("error : ---", t.message)
            }
        })
    }


    /**
     * This is the path that makes the main dishes button visible. v must be non-null, or v!!
     * throws.
     */
    fun setMainEnabled(v: View?) {
        val b: Button = v!!.findViewById<Button>(R.id.btn_cooking_main)
        b.setVisibility(View.VISIBLE)
    }

    /**
     * This is the same as setMainEnabled, but for the desserts button.
     */
    fun setDessertEnabled(v: View?) {
        val b: Button = v!!.findViewById<Button>(R.id.btn_cooking_desserts)
        b.setVisibility(View.VISIBLE)
    }

}
