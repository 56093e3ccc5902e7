/*
 * Shows the home screen, where four service buttons and an add-other button each navigate to their
 * own destination, and on creation asks the server whether the stored user has new notifications.
 * The notification request and the map request in setServices read the user's id or coordinates
 * from the "user" shared preferences. Both run as enqueued Retrofit calls whose callbacks check
 * isAdded before touching the activity. Any non-empty notification list leads to addBadgeView,
 * which inflates a badge into the third bottom navigation item. setINVISIBLE disables the four
 * service buttons and setServices enables each one whose menu id appears in the map response, so
 * calling them in that order leaves only the offered services enabled.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.GetMapResponse
import com.renvivex.riseupgeranb.responses.OrderNewNotifiResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    /**
     * Root view inflated in onCreateView; every listener and findViewById call goes through it, so
     * it must not be read before onCreateView has run.
     */
    lateinit var v: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.fragment_home, container, false)

        activity!!.setTitle(resources.getString(R.string.home))

        // One bundle is shared by all click listeners of this view, so a "type" key put by the
        // baby-sitting click is still there when the pets click later navigates with the same
        // bundle.
        var bundle = Bundle()

        // The request is only enqueued here and its callback runs later on the main thread, so
        // setting the listeners after it does not change the result.
        cheackNotification()


        v.findViewById<Button>(R.id.btn_cooking).setOnClickListener {
            // Each service button swaps its own background to the bg_2 drawable before navigating
            // away.
            v.findViewById<Button>(R.id.btn_cooking).background =
                activity!!.resources.getDrawable(R.drawable.bg_2)
            v.findNavController().navigate(R.id.cookingRequestFragment)
        }
        v.findViewById<Button>(R.id.btn_baby_sitting).setOnClickListener {
            v.findViewById<Button>(R.id.btn_baby_sitting).background =
                activity!!.resources.getDrawable(R.drawable.bg_2)
            // The value is fixed to "baby sitting"; the cooking and teaching destinations get no
            // arguments at all.
            bundle.putString("type", "baby sitting")
            v.findNavController().navigate(R.id.babyRequestFragment, bundle)
        }
        v.findViewById<Button>(R.id.btn_teaching).setOnClickListener {
            v.findViewById<Button>(R.id.btn_teaching).background =
                activity!!.resources.getDrawable(R.drawable.bg_2)
            v.findNavController().navigate(R.id.teachingRequestFragment)
        }
        v.findViewById<Button>(R.id.btn_pets).setOnClickListener {
            v.findViewById<Button>(R.id.btn_pets).background =
                activity!!.resources.getDrawable(R.drawable.bg_2)
            v.findNavController().navigate(R.id.petsRequestFragment, bundle)
        }
        v.findViewById<ImageButton>(R.id.btn_add_other).setOnClickListener {
            v.findNavController().navigate(R.id.addOtherFragment)
        }


        return v
    }


    /**
     * Reads three counters from the "notifi" preferences, then enqueues order_new_notife for the
     * stored user id and returns before the response arrives; the response is used only to add
     * badges.
     */
    private fun cheackNotification() {

        var type_1 = 0
        var type_2 = 0
        var type_3 = 0

        var sherd = activity!!.getSharedPreferences("notifi", Context.MODE_PRIVATE)
        sherd.edit()
        type_1 = sherd.getInt("type_1", 0)
        type_2 = sherd.getInt("type_2", 0)
        type_3 = sherd.getInt("type_3", 0)

        val sp = activity!!.getSharedPreferences("user", Context.MODE_PRIVATE)

        val id = sp.getString("id", "0")
        var connection = RetrofitClass.getConnection()

        // The id is stored as a string: the default "0" requests user 0, and a non-numeric stored
        // value makes toInt throw here on the main thread.
        connection.order_new_notife(id!!.toInt())
            .enqueue(object : Callback<OrderNewNotifiResponse> {
                override fun onResponse(
                    call: Call<OrderNewNotifiResponse>,
                    response: Response<OrderNewNotifiResponse>
                ) {
                    // The response may arrive after the fragment was removed, when activity is
                    // null and the !! calls below would throw.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // A successful response is expected to carry a body; otherwise !! throws
                        // before any of the try blocks below.
                        val body = response.body()!!

                        // Each non-empty list of new items shows the badge on the bottom navigation
                        try {
                            // A null list makes !! throw and the empty catch swallows it, so null
                            // and empty lists both add no badge. If all three lists are non-empty,
                            // addBadgeView runs three times and adds three badges.
                            if (body.orders!!.size > 0) {
                                addBadgeView()
                                Log.e("data", "88888800000    " + body.orders!!.size)
                            }

                        } catch (e: Exception) {

                        }

                        try {
                            if (body.ordersUser!!.size > 0) {
                                addBadgeView()
                                Log.e("data", "88888800000    " + body.requests!!.size)
                            }

                        } catch (e: Exception) {

                        }

                        try {
                            if (body.othersUser!!.size > 0) {
                                addBadgeView()
                                Log.e("data", "88888800000    " + body.othersUser!!.size)
                            }

                        } catch (e: Exception) {

                        }
                    }

                }

                // Runs on the main thread, possibly after the fragment has left its activity; it
                // then does nothing.
                override fun onFailure(call: Call<OrderNewNotifiResponse>, t: Throwable) {
                    if (!isAdded) return
                    Toast.makeText(
                        activity!!.applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }
            })

    }

    private fun setServices(v: View?) {
        // Keys are the menu ids: 1 cooking, 2 teaching, 3 baby sitting, 4 pets
        val availableMenus = HashMap<Int, Boolean>()

        val appContext: Context = activity!!.applicationContext

        val sp = appContext.getSharedPreferences("user", Context.MODE_PRIVATE)

        val client_code = sp.getString("id", "0")!!.toInt()
        val lon = sp.getString("longitude", "30.2587")!!.toDouble()
        val lat = sp.getString("latitude", "31.2365")!!.toDouble()
        val connection = RetrofitClass.getConnection()

        connection.get_map(lon, lat).enqueue(object : Callback<GetMapResponse> {
            override fun onResponse(call: Call<GetMapResponse>, response: Response<GetMapResponse>) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    try {
                        val serviceGroups = response.body()!!.serviceGroups
                        Log.e("b", "111111111")
                        // Example: if the groups' first services have menu ids "3", "1" and "3",
                        // last is 2. After i = 0 only baby sitting is enabled, after i = 1 cooking
                        // is enabled too, and i = 2 changes nothing.
                        val last = serviceGroups.size - 1
                        Log.e("b", "222222")

                        // With an empty serviceGroups, last is -1 and the range is empty, so no button is
                        // enabled and no toast is shown.
                        for (i in 0..last) {
                            Log.e("b", "------\"$i\"---")
                            // Only the first service of each group is read. An empty group makes
                            // this index throw, which skips the inner catches, ends the loop in
                            // the outer catch and shows the no-services toast, while buttons
                            // enabled earlier stay enabled.
                            var service = serviceGroups[i][0]
                            Log.e(
                                "=======",
                                "${response.body()!!.serviceGroups[i][0]!!.menuId}\n" +
                                        "${response.body()!!.serviceGroups[i][0]!!.price}\n" +
                                        "${response.body()!!.serviceGroups[i][0]!!.serviceName}"
                            )

                            // Menu ids are compared as text, so any id other than "1" to "4"
                            // enables nothing.
                            if (service.menuId == "1")
                                availableMenus[1] = true

                            if (service.menuId == "2")
                                availableMenus[2] = true

                            if (service.menuId == "3")
                                availableMenus[3] = true

                            if (service.menuId == "4")
                                availableMenus[4] = true

                            // availableMenus[n] stays null until that menu id has been seen, so !! throws and
                            // the catch only logs. Buttons are only ever enabled here, never
                            // disabled.
                            try {
                                if (availableMenus[1]!!) {
                                    v!!.findViewById<Button>(R.id.btn_cooking).isEnabled = true
                                }
                                Log.e("a", availableMenus[1].toString())
                            } catch (e: Exception) {
                                Log.e("a", "aa")
                            }

                            try {
                                if (availableMenus[2]!!) {
                                    v!!.findViewById<Button>(R.id.btn_teaching).isEnabled = true
                                }
                            } catch (e: Exception) {
                                Log.e("a", "aa")
                            }

                            try {
                                if (availableMenus[3]!!) {
                                    v!!.findViewById<Button>(R.id.btn_baby_sitting).isEnabled = true
                                }
                            } catch (e: Exception) {
                                Log.e("a", "aa")
                            }

                            try {
                                if (availableMenus[4]!!) {
                                    v!!.findViewById<Button>(R.id.btn_pets).isEnabled = true
                                }
                            } catch (e: Exception) {
                                Log.e("a", "aa")
                            }
                        }
                    } catch (e: Exception) {
                        // Reached by any exception from the loop's outer statements, such as a
                        // null body or an empty group.
                        Toast.makeText(
                            activity!!,
                            resources.getString(R.string.no_Services),
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.e("b", "33 ${response.message()} ${e.message}")
                    }
                } else {

                    // Reached for a status outside 200 to 299; no button is changed.
                    Toast.makeText(
                        activity!!,
                        resources.getString(R.string.unknow_error),
                        Toast.LENGTH_SHORT
                    ).show()

                }

            }

            // Same guard as the other callbacks: nothing is shown once the fragment has left its
            // activity.
            override fun onFailure(call: Call<GetMapResponse>, t: Throwable) {
                if (!isAdded) return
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
     * Disables the four service buttons in the given view but leaves the add-other image button as
     * it is.
     */
    fun setINVISIBLE(v: View) {
        v.findViewById<Button>(R.id.btn_cooking).isEnabled = false
        v.findViewById<Button>(R.id.btn_teaching).isEnabled = false
        v.findViewById<Button>(R.id.btn_baby_sitting).isEnabled = false
        v.findViewById<Button>(R.id.btn_pets).isEnabled = false
    }

    /**
     * Expects bottom_nav's first child to be its menu view with at least three items; with another
     * layout, a cast here throws. Every call inflates and adds a new badge, so badges from earlier
     * calls stay and stack.
     */
    private fun addBadgeView() {


        val bottomNavigation: BottomNavigationView =
            activity!!.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val bottomNavigationMenuView = bottomNavigation.getChildAt(0) as BottomNavigationMenuView
        val v = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView
        // The menu view is passed only for layout parameters; with attach false, the badge is then
        // added to the item view instead.
        val badge = LayoutInflater.from(activity)
            .inflate(R.layout.view_notification_badge, bottomNavigationMenuView, false)

        v.addView(badge)
        Log.e("data", "88888800000 " + "thersUser.size")
    }

    /**
     * Finds the same third bottom navigation item as addBadgeView and inflates and adds a badge
     * view to it the same way.
     */
    private fun hideBadgeView() {


        val bottomNavigation: BottomNavigationView =
            activity!!.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val bottomNavigationMenuView = bottomNavigation.getChildAt(0) as BottomNavigationMenuView
        val v = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView
        val badge = LayoutInflater.from(activity)
            .inflate(R.layout.view_notification_badge, bottomNavigationMenuView, false)

        v.addView(badge)
    }


}
