/*
 * Opens a date picker dialog preset to today's date and passes the chosen date to a DateSelection
 * callback as year-month-day text.
 */
package com.lorrafen.android.util;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class DateUtil {
    public interface DateSelection{
        void onDateSelected(String date);
    }

    public static void showDatePicker(Context context,DateSelection dateSelection){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

// Create a date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, selectedYear, selectedMonth, selectedDay) -> {
                // Calendar months are zero-based, so one is added. Fields are not zero-padded, so
                // month index 2 and day 5 come out as "-3-5" after the year.
                dateSelection.onDateSelected(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
        },year, month, day);

// Show the date picker dialog
        datePickerDialog.show();
    }
}
