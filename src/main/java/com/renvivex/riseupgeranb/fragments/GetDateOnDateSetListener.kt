/*
 * Saves a date picked in a DatePickerDialog into the shared Calendar, formats it as yyyy-MM-dd
 * into the shared Ref holder, and shows the same text in the tv_date view found under v.
 */
package com.renvivex.riseupgeranb.fragments

import android.app.DatePickerDialog
import android.icu.util.Calendar
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import com.renvivex.riseupgeranb.R

import java.text.SimpleDateFormat

import kotlin.jvm.internal.Ref

internal class GetDateOnDateSetListener(private val c: Calendar, private val date: Ref.ObjectRef<String>, private val v: View) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        c.set(Calendar.YEAR, year)
        // monthOfYear counts from 0, as Calendar.MONTH does, so it is stored unchanged; month 0
        // prints as 01 under the MM pattern.
        c.set(Calendar.MONTH, monthOfYear)
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        date.element = sdf.format(c.getTime())
        val tv_date = v.findViewById<TextView>(R.id.tv_date)
        tv_date.text =date.element
    }
}
