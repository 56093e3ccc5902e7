/*
 * Loads the logged-in user's wallet balance and transaction history from the REST service and
 * shows them on this screen. The user id used for both requests is read from the "user" shared
 * preferences. The two requests are started from onCreate and run at the same time. The balance
 * callback also fills price, which the pay button saves back into the same preferences file before
 * it starts the next activity.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.lastTransactionAdapter
import com.renvivex.riseupgeranb.responses.AllTransactionResponse
import com.renvivex.riseupgeranb.responses.MyWalletResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyWalletActivity : AppCompatActivity() {
    /**
     * Holds the trimmed balance text of the first wallet entry, set only by getWallet's success
     * branch. If pay is pressed before that response arrives, or after a failed request, the
     * initial value is what gets saved.
     */
    var price: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallet)

        // Both calls are enqueued, so their callbacks can arrive in either order. Each callback
        // writes only to its own views.
        getWallet()
        getAllTransaction()

        findViewById<Button>(R.id.btn_pay).setOnClickListener {
            // The price is written into the "user" preferences file before the next activity is
            // started. apply() saves the change in the background.
            applicationContext.getSharedPreferences("user", MODE_PRIVATE).edit()
                .apply {
                    putString("price", price)
                    apply()
                }
            startActivity(Intent(this, FawryActivity::class.java))

        }


    }

    fun getWallet() {
        // The id is kept as a string and defaults to "0" when missing. toInt() throws
        // NumberFormatException if the stored text is not numeric, before any request is sent.
        val id = applicationContext.getSharedPreferences("user", MODE_PRIVATE).getString("id", "0")
        RetrofitClass.getConnection().showBalance(id!!.toInt())
            .enqueue(object : Callback<MyWalletResponse> {
                override fun onFailure(call: Call<MyWalletResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }

                override fun onResponse(
                    call: Call<MyWalletResponse>,
                    response: Response<MyWalletResponse>
                ) {
                    // Only the first entry of data is read; an empty list (no wallet entry yet)
                    // shows the error message.
                    if (response.isSuccessful && !response.body()?.data.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_money).text =
                            response.body()!!.data[0].balance.toString() + " pts"
                        // The warning only replaces tv_balance when the balance is strictly below
                        // -50. For example, -60 shows cant_accept_more, while -50 or 10 leave the
                        // layout's text as it is.
                        if (response.body()!!.data[0].balance.toFloat() < -50) {
                            findViewById<TextView>(R.id.tv_balance).text =
                                resources.getString(R.string.cant_accept_more)
                        }
                        // For a balance of 120 this stores "120", while tv_money above shows "120
                        // pts".
                        price = response.body()!!.data[0].balance.toString().trim()
                    } else
                        Toast.makeText(applicationContext, "Know Error", Toast.LENGTH_SHORT).show()
                }
            })

    }

    fun getAllTransaction() {
        val id = applicationContext.getSharedPreferences("user", MODE_PRIVATE).getString("id", "0")
        // The same preference lookup and integer parse as in getWallet, done again for this
        // request.
        RetrofitClass.getConnection().show_all_transaction(id!!.toInt())
            .enqueue(object : Callback<AllTransactionResponse> {
                override fun onFailure(call: Call<AllTransactionResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }

                override fun onResponse(
                    call: Call<AllTransactionResponse>,
                    response: Response<AllTransactionResponse>
                ) {
                    if (response.isSuccessful) {
                        // A null body or null data makes the !! throw inside this block. The catch
                        // then shows the no-transactions message instead of a list.
                        try {
                            val newAdapter = lastTransactionAdapter(
                                response.body()!!.data!!,
                                applicationContext
                            )
                            // The list is vertical and not reversed, so rows keep the order the
                            // server sent them in.
                            findViewById<RecyclerView>(R.id.rv_last_transaction).layoutManager =
                                LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
                            findViewById<RecyclerView>(R.id.rv_last_transaction).adapter =
                                newAdapter
                        } catch (e: Exception) {
                            Toast.makeText(
                                applicationContext,
                                "the current user no has a transaction",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else
                        Toast.makeText(applicationContext, "Know Error", Toast.LENGTH_SHORT).show()
                }
            })

    }

}
