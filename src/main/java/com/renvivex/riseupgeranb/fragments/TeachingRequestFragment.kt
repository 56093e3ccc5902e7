/*
 * Shows a screen with a music row, a language row and an add button, each opening its own
 * navigation destination; the two rows pass a "type" string in a bundle. A private method reads
 * the stored user location from the "user" shared preferences and requests map data through the
 * Retrofit client. When the response arrives, it enables the music or language row according to
 * the service groups it contains. Failures and empty or malformed results are reported with short
 * toasts.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.GetMapResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeachingRequestFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_teaching_request, container, false)
        activity!!.setTitle(resources.getString(R.string.teaching_request))
        // One bundle is shared by both row listeners, and each click overwrites "type" before
        // navigating, so the destination receives the type of the row just tapped.
        var bundle =Bundle()

        v.findViewById<LinearLayout>(R.id.layout_music).setOnClickListener {
            bundle.putString("type","Music")
            v.findNavController().navigate(R.id.musicRequestFragment,bundle)
        }
        v.findViewById<LinearLayout>(R.id.layout_lang).setOnClickListener {
            bundle.putString("type","Language")
            v.findNavController().navigate(R.id.languagRequestFragment,bundle)
        }

        // This destination is opened without arguments.
        v.findViewById<ImageButton>(R.id.btn_add_other).setOnClickListener {
            v.findNavController().navigate(R.id.addOtherFragment)
        }

        return v
    }

    /**
     * Looks rows up inside v, so v must be the view inflated in onCreateView.
     */
    private fun setServices(v: View) {

     val params: HashMap<Any, Any> = HashMap<Any, Any>()

     val sp:SharedPreferences=activity!!.applicationContext.getSharedPreferences("user",Context.MODE_PRIVATE)
        val id:Int=sp.getString("id","0")!!.toInt()
        val long:Double=sp.getString("longitude","30.2587")!!.toDouble()
        val lat:Double=sp.getString("latitude","31.2365")!!.toDouble()
        val api = RetrofitClass.getConnection()

     // Longitude is passed before latitude, and the callback runs asynchronously after this method
     // returns.
     api.get_map(long,lat).enqueue(object : Callback<GetMapResponse>{
         override fun onFailure(call: Call<GetMapResponse>, t: Throwable) {
             Toast.makeText(activity!!,resources.getString(R.string.netWork_Error),Toast.LENGTH_SHORT).show()
             Log.e("error : ---",t.message)

         }

         override fun onResponse(
             call: Call<GetMapResponse>,
             response: Response<GetMapResponse>
         ) {
             if (response.isSuccessful){
                 try {
                     // A null body throws here, and the catch below turns it into the no-services
                     // toast.
                     val res: GetMapResponse = response.body()!!
                     val serviceGroups: ArrayList<ArrayList<GetMapResponse.Service>> = res.serviceGroups
                     Log.e("b","111111111")
                     // An empty list gives lastIndex -1, so the range 0..-1 is empty and no row is
                     // enabled.
                     val lastIndex = serviceGroups.size - 1
                     Log.e("b","222222")
                     for (i in 0..lastIndex) {
                         Log.e("b","------\"$i\"---")
                         // Only the first service of each group is checked, and an empty inner
                         // group throws into the catch. Rows enabled by earlier groups stay
                         // enabled. For example, a first service with menuId 2 and serviceType
                         // "Music" enables the music row.
                         val value = serviceGroups[i][0]
                         if (value.menuId.toInt() == 2) {
                             if (value.serviceType == "Language") {
                                 setLangEnabled(v)
                             }
                             if (value.serviceType == "Music") {
                                 setMusicEnabled(v)
                             }
                         }
                         if (i == lastIndex) {
                             break
                         }
                     }
                 }catch (e:Exception){
                     Toast.makeText(activity!!,resources.getString(R.string.no_Services),Toast.LENGTH_SHORT).show()
                     Log.e("b","33 "+ response.message()+" "+e.message)
                 }

             }else{
                 // Reached for non-successful HTTP status codes.
                 Toast.makeText(activity!!,resources.getString(R.string.unknow_error),Toast.LENGTH_SHORT).show()
             }
         }

     })

    }

    /**
     * Only sets enabled to true; no code shown here disables the row again.
     */
    fun setMusicEnabled(v:View?){
      var musicLayout:LinearLayout=v!!.findViewById(R.id.layout_music)
        musicLayout.isEnabled = true
    }
    fun setLangEnabled(v:View?){
      var langLayout:LinearLayout=v!!.findViewById(R.id.layout_lang)
        langLayout.isEnabled = true
    }
}
