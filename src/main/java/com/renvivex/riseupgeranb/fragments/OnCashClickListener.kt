/*
 * Handles the cash choice in the payment dialog built by SendRequestCallback: it shows a success
 * toast, closes that dialog, then navigates to homeFragment through the fragment's root view,
 * reaching the fragment through the callback.
 */
package com.renvivex.riseupgeranb.fragments

import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController

import com.renvivex.riseupgeranb.R

internal class OnCashClickListener(private val callback: SendRequestCallback, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        Toast.makeText(callback.fragment.activity!!.applicationContext, callback.fragment.activity!!.resources.getString(
                    R.string.sumite_succ), Toast.LENGTH_SHORT).show()
        dialog.dismiss()
        callback.fragment.v!!.findNavController().navigate(R.id.homeFragment)
    }
}
