/*
 * Shows a bottom sheet listing the given strings as tappable rows, with a grey cancel row appended
 * last. The constructor builds every row and the sheet up front, and show() stores the click
 * callback and opens the sheet. A tap reads the row's ItemTag, reports its index and text to the
 * callback if one is set, and then closes the sheet. setItemColor recolours a row by matching its
 * text against the TextViews kept in row order.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.fly.base.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog {


    /**
     * Created once in the constructor, so dismissDialog and show can be called at any time after
     * construction.
     */
    public BottomSheetDialog dialog;
    public OnBottomItemClickListener callback;
    /**
     * Row labels in display order, cancel last; setItemColor searches this list.
     */
    public List<TextView> textViews = new ArrayList<>();

    /**
     * One listener is shared by every row; the row's tag tells them apart. With no callback set, a
     * tap still closes the sheet.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemTag tag = (ItemTag) v.getTag();
            if (callback != null) {
                callback.onItemClick(tag.index, tag.text);
            }
            dismissDialog();
        }
    };

    public BottomListDialog(Activity activity, List<String> items) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.bottom_list_dialog,null);
        // Copies the caller's list so appending the cancel label does not change it.
        List<String> list = new ArrayList<>(items);
        list.size();
        // The cancel row's index is the caller's item count; with three items, tapping cancel
        // reports index 3 and the cancel text.
        list.add(activity.getResources().getString(R.string.cancel));
        int len = list.size();
        for (int i = 0; i < len; i++) {
            String text = list.get(i);
            ViewGroup item = (ViewGroup) inflater.inflate(R.layout.bottom_list_dialog_item,null);
            item.setOnClickListener(itemClickListener);
            TextView textView = (TextView)item.getChildAt(0);
            textViews.add(textView);
            textView.setText(text);
            // Only the last row, which is always the appended cancel row, gets the grey colour.
            if (i == len - 1) {
                textView.setTextColor(0xffacacac);
            }
            item.setTag(new ItemTag(i, text));
            dialogLayout.addView(item);
        }
        dialog = new BottomSheetDialog(activity);

        dialog.setContentView(dialogLayout);
        try {
            // The sheet puts the content inside its own container only during setContentView, so
            // the background can be set on the parent only after that call; any failure is printed
            // and the sheet still works without it.
            ViewGroup parentDialogLayout = (ViewGroup) dialogLayout.getParent();
            parentDialogLayout.setBackgroundResource(R.drawable.bottom_list_dialog_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Recolours only the first row whose text equals item; a null item matches nothing.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    public void setItemColor(String item, String color) {

        for (TextView textView : textViews) {
            if (item != null && item.equals(textView.getText().toString())) {
                textView.setTextColor(Color.parseColor(color));
                break;
            }
        }
    }

    /**
     * The callback is replaced on every call, so the last show() decides who hears the next tap.
     */
    public void show(OnBottomItemClickListener callback) {
        this.callback = callback;
        dialog.show();
    }

    public static class ItemTag {
        public final int index;
        public final String text;

        public ItemTag(int index, String text) {
            this.index = index;
            this.text = text;
        }
    }

    public interface OnBottomItemClickListener {
        void onItemClick(int index, String text);
    }
}
