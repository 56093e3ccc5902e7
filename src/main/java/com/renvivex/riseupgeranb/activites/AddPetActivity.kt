/*
 * Collects one pet type (Dog or Cat), one service (Walking, Training or Housing), a professional
 * level, a price and a description, and sends them to the server as a new service. The five tiles
 * pet_1 to pet_5 work as toggles: a tap on a tile's image or on its layout runs the same code,
 * which changes the tile's look through the fill_pet/unFill_pet methods and keeps each group
 * mutually exclusive through the *_is_chescked flags. Choosing a pet type calls fillData1, whose
 * answer stores the service list in data1 and passes it to setPrice. Choosing a service reads its
 * price from data1 into et_price, and clearing it writes "0". The submit handler reads the user id
 * from shared preferences, checks that the price parses, and hands everything to addService, which
 * posts it and opens SetUpActivity on any successful HTTP answer.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.AddServiceResponse
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import kotlinx.android.synthetic.main.activity_add_pet.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * pet_1 to pet_5, r_1 to r_5, progress and btn_submit are views of activity_add_pet reached
 * through the kotlinx synthetic import. Each pet_N holds an img ImageButton, a layout__
 * LinearLayout and a tv_pet_name TextView, and the methods below look these up by id each time
 * they use them.
 */
class AddPetActivity : AppCompatActivity() {
    /**
     * Professional level sent by addService. It stays 0 until setProLevel receives r_1 to r_5,
     * which set it to 1 to 5.
     */
    var n_professional: Int = 0
    /**
     * Selected pet type: "Dog", "Cat" or "" when neither tile is on. It is sent as is and is also
     * read by fillData1's callback to drop answers for another type.
     */
    var pet_type: String = ""
    /**
     * Selected service: "Walking", "Training", "Housing" or "". setPrice compares it exactly, case
     * included, with each entry's serviceName.
     */
    var service_type: String = ""
    /**
     * Assigned once in onCreate. setPrice, unSetPrice and the submit handler all dereference it
     * with !!, so none of them may run before that assignment.
     */
    var et_price: TextView? = null

    /**
     * pet_1 and pet_2 form one group, and pet_3 to pet_5 form another. Every handler clears the
     * other flags of its own group, so at most one flag per group is true.
     */
    var pet_1_is_chescked: Boolean = false
    var pet_2_is_chescked: Boolean = false
    var pet_3_is_chescked: Boolean = false
    var pet_4_is_chescked: Boolean = false
    var pet_5_is_chescked: Boolean = false

    /**
     * Null until the first successful getService response. After that it holds the services for
     * the chosen pet type (the Cat list loaded at start while none is chosen).
     */
    private var data1: ArrayList<ServicesRequestedResponse.Service>? = null

    fun getData1(): ArrayList<ServicesRequestedResponse.Service>? {
        return data1
    }

    fun setData1(data1: ArrayList<ServicesRequestedResponse.Service>?) {
        this.data1 = data1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pet)

        // setImgs gives every tile the same black drawable that its unFill method uses, so the
        // screen starts with all tiles looking unselected, which matches all flags being false.
        setImgs()
        setNames()
        // Its answer passes the guard in fillData1's callback because pet_type is still empty,
        // unless a pet tile is tapped before it arrives.
        fillData1("Cat")
        et_price = findViewById(R.id.et_price)

        // Tapping the Dog tile's image toggles it. The layout__ handler further down repeats this
        // code, so both parts of the tile act as one button, and a change to one must also be made
        // in the other.
        val pet_1_img: ImageButton = pet_1.findViewById(R.id.img)
        pet_1_img.setOnClickListener {
            // Example: with nothing chosen, a tap runs fill_pet1 and unFill_pet2, sets the flags
            // to true and false, sets pet_type to "Dog", requests the Dog list, and tv_type shows
            // "Dog". A second tap takes the else branch, and tv_type goes blank.
            if (!pet_1_is_chescked) {
                fill_pet1()
                unFill_pet2()
                pet_1_is_chescked = true
                pet_2_is_chescked = false
                pet_type = "Dog"
                // Changing the pet reloads data1, and its answer shows the chosen service's price
                // for this pet.
                fillData1(pet_type)
            } else {
                // Deselecting does not reload data1 or clear the service. data1 keeps the Dog
                // list, and et_price keeps the price already shown.
                unFill_pet1()
                pet_1_is_chescked = false
                pet_2_is_chescked = false
                // pet_type equals "Dog" in this branch, so removing "Dog" leaves the empty string.
                pet_type = pet_type.replace("Dog", "").trim()
            }
            val tv_type: TextView = findViewById(R.id.tv_type)
            tv_type.text = pet_type
        }

        // Cat tile: the same toggle as the Dog tile with the roles of pet_1 and pet_2 swapped.
        // Choosing Cat unselects Dog and requests the Cat list.
        val pet_2_img: ImageButton = pet_2.findViewById(R.id.img)
        pet_2_img.setOnClickListener {
            if (!pet_2_is_chescked) {
                fill_pet2()
                unFill_pet1()
                pet_2_is_chescked = true
                pet_1_is_chescked = false
                pet_type = "Cat"
                fillData1(pet_type)
            } else {
                unFill_pet2()
                pet_2_is_chescked = false
                pet_1_is_chescked = false
                pet_type = pet_type.replace("Cat", "").trim()
            }
            val tv_type: TextView = findViewById(R.id.tv_type)
            tv_type.text = pet_type
        }

        // Walking tile: choosing it unselects Training and Housing and looks up its price in
        // whichever list data1 holds. That is the Cat list from onCreate if no pet has been
        // chosen.
        val pet_3_img: ImageButton = pet_3.findViewById(R.id.img)
        pet_3_img.setOnClickListener {
            if (!pet_3_is_chescked) {
                fill_pet3()
                unFill_pet4()
                unFill_pet5()
                pet_3_is_chescked = true
                pet_4_is_chescked = false
                pet_5_is_chescked = false
                service_type = "Walking"
                // If data1 is still null or has no "Walking" entry, et_price keeps its current
                // text. A later fillData1 answer calls setPrice again with this service_type.
                setPrice()
            } else {
                // unSetPrice writes "0", which toFloatOrNull reads as 0.0. Submitting right after
                // a deselect therefore sends price 0 rather than showing the field error.
                unSetPrice()
                unFill_pet3()
                pet_3_is_chescked = false
                pet_4_is_chescked = false
                pet_5_is_chescked = false
                // service_type equals "Walking" here, so the result is the empty string, and
                // tv_service_type goes blank.
                service_type = service_type.replace("Walking", "").trim()
            }
            val tv_service_type: TextView = findViewById(R.id.tv_service_type)
            tv_service_type.text = service_type
        }

        // Training tile: the same toggle as Walking, unselecting pet_3 and pet_5 and looking up
        // the "Training" price.
        val pet_4_img: ImageButton = pet_4.findViewById(R.id.img)
        pet_4_img.setOnClickListener {
            if (!pet_4_is_chescked) {
                fill_pet4()
                unFill_pet3()
                unFill_pet5()
                pet_4_is_chescked = true
                pet_3_is_chescked = false
                pet_5_is_chescked = false
                service_type = "Training"
                setPrice()
            } else {
                unSetPrice()
                unFill_pet4()
                pet_4_is_chescked = false
                pet_3_is_chescked = false
                pet_5_is_chescked = false
                service_type = service_type.replace("Training", "").trim()

            }
            val tv_service_type: TextView = findViewById(R.id.tv_service_type)
            tv_service_type.text = service_type
        }

        // Housing tile: the same toggle as Walking, unselecting pet_3 and pet_4 and looking up the
        // "Housing" price.
        val pet_5_img: ImageButton = pet_5.findViewById(R.id.img)
        pet_5_img.setOnClickListener {
            if (!pet_5_is_chescked) {
                fill_pet5()
                unFill_pet3()
                unFill_pet4()
                pet_5_is_chescked = true
                pet_3_is_chescked = false
                pet_4_is_chescked = false
                service_type = "Housing"
                setPrice()
            } else {
                unSetPrice()
                unFill_pet5()
                pet_3_is_chescked = false
                pet_4_is_chescked = false
                pet_5_is_chescked = false
                service_type = service_type.replace("Housing", "").trim()
            }
            val tv_service_type: TextView = findViewById(R.id.tv_service_type)
            tv_service_type.text = service_type
        }

        // The five layout__ handlers below copy the five image handlers above one for one, so a
        // tap on a tile's layout has the same effect as a tap on its image.
        val pet_1_layout_: LinearLayout = pet_1.findViewById(R.id.layout__)
        pet_1_layout_.setOnClickListener {
            if (!pet_1_is_chescked) {
                fill_pet1()
                unFill_pet2()
                pet_1_is_chescked = true
                pet_2_is_chescked = false
                pet_type = "Dog"
                fillData1(pet_type)
            } else {
                unFill_pet1()
                pet_1_is_chescked = false
                pet_2_is_chescked = false
                pet_type = pet_type.replace("Dog", "").trim()
            }
            val tv_type: TextView = findViewById(R.id.tv_type)
            tv_type.text = pet_type
        }

        val pet_2_layout_: LinearLayout = pet_2.findViewById(R.id.layout__)
        pet_2_layout_.setOnClickListener {
            if (!pet_2_is_chescked) {
                fill_pet2()
                unFill_pet1()
                pet_2_is_chescked = true
                pet_1_is_chescked = false
                pet_type = "Cat"
                fillData1(pet_type)
            } else {
                unFill_pet2()
                pet_2_is_chescked = false
                pet_1_is_chescked = false
                pet_type = pet_type.replace("Cat", "").trim()
            }
            val tv_type: TextView = findViewById(R.id.tv_type)
            tv_type.text = pet_type
        }

        val pet_3_layout_: LinearLayout = pet_3.findViewById(R.id.layout__)
        pet_3_layout_.setOnClickListener {
            if (!pet_3_is_chescked) {
                fill_pet3()
                unFill_pet4()
                unFill_pet5()
                pet_3_is_chescked = true
                pet_4_is_chescked = false
                pet_5_is_chescked = false
                service_type = "Walking"
                setPrice()
            } else {
                unSetPrice()
                unFill_pet3()
                pet_3_is_chescked = false
                pet_4_is_chescked = false
                pet_5_is_chescked = false
                service_type = service_type.replace("Walking", "").trim()
            }
            val tv_service_type: TextView = findViewById(R.id.tv_service_type)
            tv_service_type.text = service_type
        }

        val pet_4_layout_: LinearLayout = pet_4.findViewById(R.id.layout__)
        pet_4_layout_.setOnClickListener {
            if (!pet_4_is_chescked) {
                fill_pet4()
                unFill_pet3()
                unFill_pet5()
                pet_4_is_chescked = true
                pet_3_is_chescked = false
                pet_5_is_chescked = false
                service_type = "Training"
                setPrice()
            } else {
                unSetPrice()
                unFill_pet4()
                pet_4_is_chescked = false
                pet_3_is_chescked = false
                pet_5_is_chescked = false
                service_type = service_type.replace("Training", "").trim()
            }
            val tv_service_type: TextView = findViewById(R.id.tv_service_type)
            tv_service_type.text = service_type
        }

        val pet_5_layout_: LinearLayout = pet_5.findViewById(R.id.layout__)
        pet_5_layout_.setOnClickListener {
            if (!pet_5_is_chescked) {
                fill_pet5()
                unFill_pet3()
                unFill_pet4()
                pet_5_is_chescked = true
                pet_3_is_chescked = false
                pet_4_is_chescked = false
                service_type = "Housing"
                setPrice()

            } else {
                unSetPrice()
                unFill_pet5()
                pet_3_is_chescked = false
                pet_4_is_chescked = false
                pet_5_is_chescked = false
                service_type = service_type.replace("Housing", "").trim()
            }
            val tv_service_type: TextView = findViewById(R.id.tv_service_type)
            tv_service_type.text = service_type
        }

        // This local btn_submit is found by the same id as the synthetic btn_submit that
        // addService uses, so both names act on one button.
        val btn_submit: Button = findViewById(R.id.btn_submit)
        btn_submit.setOnClickListener {
            // The button is disabled before any parsing. It is re-enabled inside the addService
            // callbacks, or at once when the price is not a number.
            btn_submit.isEnabled = false
            // The "user" preferences are read on every tap, so the id used is whatever is stored
            // at that moment.
            val sp = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
            // The stored id must be an integer string. When the key is absent, the default "0"
            // gives user id 0.
            val id = sp.getString("id", "0")!!.toInt()
            val et_f: EditText = findViewById(R.id.et_f)
            val description = et_f.text.toString()
            // The field holds either the layout's text, a server price string, "0" after a
            // deselect, or the price the provider typed; empty or non-numeric text sends nothing.
            val price = et_price!!.text.toString().toFloatOrNull()
            if (price == null) {
                btn_submit.isEnabled = true
                // The same should_be_not_empty text is shown for an empty field and for text such
                // as "1,5", which toFloatOrNull rejects because it only accepts a dot as the
                // decimal separator.
                et_price!!.error = resources.getString(R.string.should_be_not_empty)
                return@setOnClickListener
            }


            // Both branches pass the text of et_f, since an empty description string equals "". The check
            // does not change what is sent.
            if (description.isNotEmpty()) {
                // pet_type and service_type are passed as they stand, so an empty string goes out
                // when no tile of that group is on.
                addService(pet_type, service_type, id, price, description)
            } else
                addService(pet_type, service_type, id, price, "")
        }
    }

    /**
     * Looks up the price of the selected service in the list last loaded by fillData1 and shows
     * it. Before a getService response has arrived data1 is null and nothing changes; the answer
     * calls this again. Only the matching entry changes the text; the log runs for every entry.
     * If no entry matches, the previous price stays on screen.
     */
    fun setPrice() {
        for (item: ServicesRequestedResponse.Service in data1 ?: return) {
            if (item.serviceName == service_type)
                // The match is exact, so a serviceName of "walking" or "Walking " leaves the price
                // unchanged. When several entries match, each one overwrites the text, and the
                // last one wins.
                et_price!!.text = item.price

            Log.e("rest", "data error111111111--------- ${item.price}")
        }

    }

    /**
     * Called only when a service tile is deselected. Changing the pet keeps the old price until
     * setPrice finds a match in the new list.
     */
    fun unSetPrice() {
        et_price!!.text = "0"
    }

    /**
     * Sets each tile's image to its black drawable, the same drawable its unFill method uses.
     */
    private fun setImgs() {
        val pet_1_img: ImageButton = pet_1.findViewById(R.id.img)
        pet_1_img.setImageDrawable(resources.getDrawable(R.drawable.dogblack))
        val pet_2_img: ImageButton = pet_2.findViewById(R.id.img)
        pet_2_img.setImageDrawable(resources.getDrawable(R.drawable.catblack))
        val pet_3_img: ImageButton = pet_3.findViewById(R.id.img)
        pet_3_img.setImageDrawable(resources.getDrawable(R.drawable.walkingblack))
        val pet_4_img: ImageButton = pet_4.findViewById(R.id.img)
        pet_4_img.setImageDrawable(resources.getDrawable(R.drawable.traingblack))
        val pet_5_img: ImageButton = pet_5.findViewById(R.id.img)
        pet_5_img.setImageDrawable(resources.getDrawable(R.drawable.houseblack))
    }

    /**
     * The labels are the same strings the click handlers store in pet_type and service_type, and
     * those stored values are what setPrice matches and the server receives.
     */
    private fun setNames() {
        val pet_1_name: TextView = pet_1.findViewById(R.id.tv_pet_name)
        pet_1_name.text = "Dog"

        val pet_2_name: TextView = pet_2.findViewById(R.id.tv_pet_name)
        pet_2_name.text = "Cat"

        val pet_3_name: TextView = pet_3.findViewById(R.id.tv_pet_name)
        pet_3_name.text = "Walking"

        val pet_4_name: TextView = pet_4.findViewById(R.id.tv_pet_name)
        pet_4_name.text = "Training"

        val pet_5_name: TextView = pet_5.findViewById(R.id.tv_pet_name)
        pet_5_name.text = "Housing"
    }

    /**
     * Dispatches on the id of the given view. r_1 to r_5 set n_professional to 1 to 5, give the
     * chosen view the bg_2 background and white text, and give the other four bg_4 and darker
     * gray; any other id changes nothing. Example: a view with id r_3 sets n_professional to 3 and
     * leaves only r_3 highlighted.
     */
    fun setProLevel(v: View) {
        when (v.id) {
            R.id.r_1 -> {
                n_professional = 1

                r_1.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)

                r_1.setTextColor(resources.getColor(R.color.white))
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_2 -> {
                n_professional = 2

                r_2.background = resources.getDrawable(R.drawable.bg_2)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)

                r_2.setTextColor(resources.getColor(R.color.white))
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_3 -> {
                n_professional = 3

                r_3.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)

                r_3.setTextColor(resources.getColor(R.color.white))
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_4 -> {
                n_professional = 4

                r_4.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)

                r_4.setTextColor(resources.getColor(R.color.white))
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_5 -> {
                n_professional = 5

                r_5.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)

                r_5.setTextColor(resources.getColor(R.color.white))
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
        }

    }

    /**
     * s_type carries the pet type, s_name the service name, u_id the stored user id, and s_f the
     * description. n_professional is read from the field instead of being passed in.
     */
    fun addService(s_type: String, s_name: String, u_id: Int, price: Float, s_f: String) {

        // The progress view takes the button's place until one of the callbacks below restores
        // both. The button is already disabled by the submit handler.
        progress.visibility = View.VISIBLE
        btn_submit.visibility = View.INVISIBLE
        // The values 4, 0, 0, "In-House" and 1 are the same for every request. Only the pet type,
        // service, user id, level, description and price vary.
        val call = RetrofitClass.getConnection().addService(4, s_type, s_name, u_id, n_professional, s_f, 0, 0, "In-House", 1, price)
        call.enqueue(object : Callback<AddServiceResponse> {
            // A network failure, or an exception while building the request or reading the answer,
            // shows netWork_Error and restores the button so the form can be submitted again.
            // Nothing else on the screen changes.
            override fun onFailure(call: Call<AddServiceResponse>, t: Throwable) {
                Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message)
                progress.visibility = View.INVISIBLE
                btn_submit.visibility = View.VISIBLE
                btn_submit.isEnabled = true
            }

            override fun onResponse(call: Call<AddServiceResponse>, response: Response<AddServiceResponse>) {
                // The button is enabled for every HTTP answer, successful or not, before the body
                // is inspected.
                btn_submit.isEnabled = true
                if (response.isSuccessful) {

                    // The error field is compared through its string form, so it must print
                    // exactly "0". Any other value shows the server's message instead of "Done".
                    if (response.body()!!.error.toString() == "0") {

                        Toast.makeText(applicationContext, "Done", Toast.LENGTH_SHORT).show()

                    } else {

                        Toast.makeText(applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()
                    }

                    // SetUpActivity is started for every 2xx answer, including one whose error is
                    // not "0". This screen is not finished, so it stays beneath the new one.
                    startActivity(Intent(this@AddPetActivity ,SetUpActivity ::class.java))

                } else {

                    // A non-2xx answer shows a fixed text and does not navigate, which leaves the
                    // filled-in form in place.
                    Toast.makeText(applicationContext, "unKnown error", Toast.LENGTH_SHORT).show()

                }
                // This logging and the view restore below run for both successful and unsuccessful
                // HTTP answers, after the branch above.
                Log.d("error----------", response.message() + response.code())
                progress.visibility = View.INVISIBLE
                btn_submit.visibility = View.VISIBLE

            }
        })

    }

    /**
     * Shows the Dog tile as selected: bg_2 layout, the white dog image, and colorPrimary behind
     * the name and the image.
     */
    fun fill_pet1() {
        val pet_1_layout_: LinearLayout = pet_1.findViewById(R.id.layout__)
        pet_1_layout_.background = resources.getDrawable(R.drawable.bg_2)
        val pet_1_img: ImageButton = pet_1.findViewById(R.id.img)
        pet_1_img.setImageDrawable(resources.getDrawable(R.drawable.dogwhite))
        val pet_1_name: TextView = pet_1.findViewById(R.id.tv_pet_name)
        pet_1_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        // pet_1_btn finds the same R.id.img view as pet_1_img, so this line sets the image
        // button's background colour. The same holds for the _btn lookup in each fill and unFill
        // method.
        val pet_1_btn: ImageButton = pet_1.findViewById(R.id.img)
        pet_1_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
    }

    /**
     * Reverses fill_pet1: bg_1 layout, the black dog image, and white behind the name and the
     * image, which is the look setImgs gives at start.
     */
    fun unFill_pet1() {

        val pet_1_layout_: LinearLayout = pet_1.findViewById(R.id.layout__)
        pet_1_layout_.background = resources.getDrawable(R.drawable.bg_1)
        val pet_1_img: ImageButton = pet_1.findViewById(R.id.img)
        pet_1_img.setImageDrawable(resources.getDrawable(R.drawable.dogblack))
        val pet_1_name: TextView = pet_1.findViewById(R.id.tv_pet_name)
        pet_1_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
        val pet_1_btn: ImageButton = pet_1.findViewById(R.id.img)
        pet_1_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))

    }

    /**
     * Cat counterpart of fill_pet1, using catwhite. The click handlers call it together with
     * unFill_pet1.
     */
    fun fill_pet2() {
        val pet_2_layout_: LinearLayout = pet_2.findViewById(R.id.layout__)
        pet_2_layout_.background = resources.getDrawable(R.drawable.bg_2)
        val pet_2_img: ImageButton = pet_2.findViewById(R.id.img)
        pet_2_img.setImageDrawable(resources.getDrawable(R.drawable.catwhite))
        val pet_2_name: TextView = pet_2.findViewById(R.id.tv_pet_name)
        pet_2_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        val pet_2_btn: ImageButton = pet_2.findViewById(R.id.img)
        pet_2_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
    }

    /**
     * Cat counterpart of unFill_pet1, restoring catblack and the white backgrounds.
     */
    fun unFill_pet2() {
        val pet_2_layout_: LinearLayout = pet_2.findViewById(R.id.layout__)
        pet_2_layout_.background = resources.getDrawable(R.drawable.bg_1)
        val pet_2_img: ImageButton = pet_2.findViewById(R.id.img)
        pet_2_img.setImageDrawable(resources.getDrawable(R.drawable.catblack))
        val pet_2_name: TextView = pet_2.findViewById(R.id.tv_pet_name)
        pet_2_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
        val pet_2_btn: ImageButton = pet_2.findViewById(R.id.img)
        pet_2_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
    }

    /**
     * Walking selected look. The click handlers call it together with unFill_pet4 and unFill_pet5.
     */
    fun fill_pet3() {
        val pet_3_layout_: LinearLayout = pet_3.findViewById(R.id.layout__)
        pet_3_layout_.background = resources.getDrawable(R.drawable.bg_2)
        val pet_3_img: ImageButton = pet_3.findViewById(R.id.img)
        pet_3_img.setImageDrawable(resources.getDrawable(R.drawable.walkingwhite))
        val pet_3_name: TextView = pet_3.findViewById(R.id.tv_pet_name)
        pet_3_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        val pet_3_btn: ImageButton = pet_3.findViewById(R.id.img)
        pet_3_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
    }

    /**
     * Walking unselected look, using the same walkingblack drawable that setImgs sets at start.
     */
    fun unFill_pet3() {
        val pet_3_layout_: LinearLayout = pet_3.findViewById(R.id.layout__)
        pet_3_layout_.background = resources.getDrawable(R.drawable.bg_1)
        val pet_3_img: ImageButton = pet_3.findViewById(R.id.img)
        pet_3_img.setImageDrawable(resources.getDrawable(R.drawable.walkingblack))
        val pet_3_name: TextView = pet_3.findViewById(R.id.tv_pet_name)
        pet_3_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
        val pet_3_btn: ImageButton = pet_3.findViewById(R.id.img)
        pet_3_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
    }

    /**
     * Training selected look, using traningwhite. The click handlers call it together with
     * unFill_pet3 and unFill_pet5.
     */
    fun fill_pet4() {
        val pet_4_layout_: LinearLayout = pet_4.findViewById(R.id.layout__)
        pet_4_layout_.background = resources.getDrawable(R.drawable.bg_2)
        val pet_4_img: ImageButton = pet_4.findViewById(R.id.img)
        pet_4_img.setImageDrawable(resources.getDrawable(R.drawable.traningwhite))
        val pet_4_name: TextView = pet_4.findViewById(R.id.tv_pet_name)
        pet_4_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        val pet_4_btn: ImageButton = pet_4.findViewById(R.id.img)
        pet_4_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
    }

    /**
     * Training unselected look, using traingblack as setImgs does.
     */
    fun unFill_pet4() {
        val pet_4_layout_: LinearLayout = pet_4.findViewById(R.id.layout__)
        pet_4_layout_.background = resources.getDrawable(R.drawable.bg_1)
        val pet_4_img: ImageButton = pet_4.findViewById(R.id.img)
        pet_4_img.setImageDrawable(resources.getDrawable(R.drawable.traingblack))
        val pet_4_name: TextView = pet_4.findViewById(R.id.tv_pet_name)
        pet_4_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
        val pet_4_btn: ImageButton = pet_4.findViewById(R.id.img)
        pet_4_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
    }

    /**
     * Housing selected look, using housewhite. The click handlers call it together with
     * unFill_pet3 and unFill_pet4.
     */
    fun fill_pet5() {
        val pet_5_layout_: LinearLayout = pet_5.findViewById(R.id.layout__)
        pet_5_layout_.background = resources.getDrawable(R.drawable.bg_2)
        val pet_5_img: ImageButton = pet_5.findViewById(R.id.img)
        pet_5_img.setImageDrawable(resources.getDrawable(R.drawable.housewhite))
        val pet_5_name: TextView = pet_5.findViewById(R.id.tv_pet_name)
        pet_5_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        val pet_5_btn: ImageButton = pet_5.findViewById(R.id.img)
        pet_5_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
    }

    /**
     * Housing unselected look, using houseblack as setImgs does.
     */
    fun unFill_pet5() {
        val pet_5_layout_: LinearLayout = pet_5.findViewById(R.id.layout__)
        pet_5_layout_.background = resources.getDrawable(R.drawable.bg_1)
        val pet_5_img: ImageButton = pet_5.findViewById(R.id.img)
        pet_5_img.setImageDrawable(resources.getDrawable(R.drawable.houseblack))
        val pet_5_name: TextView = pet_5.findViewById(R.id.tv_pet_name)
        pet_5_name.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
        val pet_5_btn: ImageButton = pet_5.findViewById(R.id.img)
        pet_5_btn.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))

    }

    /**
     * Requests the services offered for one pet type and stores them in data1, then shows the
     * selected service's price from it. Calls are asynchronous and not cancelled, so an answer for
     * a pet type other than the chosen one (after quick Dog and Cat taps) is dropped. On failure
     * or a non-"0" error, data1 keeps its previous list.
     */
    fun fillData1(pet_type: String) {

        // The first argument is the same 4 that addService sends; the pet type is the only value
        // that varies.
        val call = RetrofitClass.getConnection().getService(4, pet_type)
        call.enqueue(object : Callback<ServicesRequestedResponse> {
            // No retry happens, and no state changes. The price on screen stays as it is, and the
            // next pet tap sends a new request.
            override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {

                Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message)
            }

            override fun onResponse(call: Call<ServicesRequestedResponse>, response: Response<ServicesRequestedResponse>) {
                // The parameter pet_type shadows the field, so the field is reached through
                // this@AddPetActivity. Example: tap Dog, then untap it before the answer arrives.
                // The field is "" at that point, so the Dog list is still stored in data1.
                if (this@AddPetActivity.pet_type.isNotEmpty() && pet_type != this@AddPetActivity.pet_type) return

                if (response.isSuccessful) {

                    if (response.body()!!.error.toString() == "0") {

                        val data = response.body()!!.data
                        // data1 must be set before setPrice, which reads it. The new list replaces
                        // the old one entirely.
                        setData1(data)
                        setPrice()
                        // The log prints the list through getData1, which returns the list just
                        // stored.
                        Log.d("eeeeeeeeeee : ---", "eeeeeeeee \n${getData1()}")

                    } else {

                        // On a non-"0" error, the server's message is shown, and the previous list
                        // stays in data1.
                        Toast.makeText(applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                } else {

                    // This branch handles a non-2xx status, where body() is null, so the failure
                    // message is shown.
                    Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()


                }
            }
        })
    }
}
