/*
 * Writes a picked hour and minute into the shared Calendar, keeping its date fields, and puts the
 * result, formatted with the caller's pattern, into the shared Ref.
 */
package com.renvivex.riseupgeranb.fragments

import android.app.TimePickerDialog
import android.icu.util.Calendar
import android.widget.TimePicker

import java.text.SimpleDateFormat

import kotlin.jvm.internal.Ref

internal class GetTimeOnTimeSetListener(private val c: Calendar, private val time: Ref.ObjectRef<String>, private val myFormat: SimpleDateFormat) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        c.set(Calendar.MINUTE, minute)
        // HOUR_OF_DAY takes 0 to 23, so 14 means 2 PM.
        c[Calendar.HOUR_OF_DAY] = hourOfDay
        time.element = myFormat.format(c.getTime())
    }
}
