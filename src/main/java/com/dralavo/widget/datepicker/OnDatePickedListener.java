package com.dralavo.widget.datepicker;

import java.util.Date;

/**
 * Receives the date and time picked in a DatePickerDialogs picker.
 */
public interface OnDatePickedListener {

    void onDatePicked(Date date);
}
