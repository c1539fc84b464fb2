/*
 * Wraps an AlertDialog single-choice list. setData copies the texts and the checked index,
 * setListener stores the callback, and show builds a new dialog from that state on each call. The
 * setters return this, so they can be chained before show.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of texts with the current one checked; picking a row closes the dialog and
 * reports the row's position together with the list.
 */
public class RadioListDialog {

    public interface OnRadioSelectedListener {
        void onItemSelected(RadioListDialog dialog, int position, List<String> items);
    }

    private final Activity activity;
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private OnRadioSelectedListener listener;

    public RadioListDialog(Activity activity) {
        this.activity = activity;
    }

    public RadioListDialog setData(List<String> items, int selectedIndex) {
        this.items.clear();
        // The texts are copied, so later changes to the caller's list do not reach the dialog, and
        // each call replaces the earlier data instead of appending to it.
        this.items.addAll(items);
        // AlertDialog checks no row when this is -1.
        this.selectedIndex = selectedIndex;
        return this;
    }

    public RadioListDialog setListener(OnRadioSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[0]), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the listener runs. which is the tapped row's
                        // position in items, and the list passed along is the dialog's own copy.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(RadioListDialog.this, which, items);
                        }
                    }
                })
                .show();
    }
}
