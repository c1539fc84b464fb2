/*
 * Shows a modal single-choice list dialog and reports the chosen row to a listener. The
 * constructor sizes and lays out the window, then binds a RadioAdapter to the same items list this
 * class owns, so setData refills that shared list in place and refreshes the marked row. A tap
 * marks the row, closes the dialog and then calls the listener. Callers chain setData and
 * setListener and then call show(), which does nothing once the activity is finishing.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.fly.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoLoader implements DialogProvider {

    public Activity activity;
    public Dialog dialog;
    /**
     * Shared by reference with the adapter; it is only cleared and refilled, never replaced, so
     * the adapter always sees the current data.
     */
    public List<String> items = new ArrayList<>();
    public OnRadioSelectedListener listener;
    public ListView listView;
    public RadioAdapter adapter;

    public PhotoLoader(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.bi_radio_dialog_layout);
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dis = new DisplayMetrics();
        Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
        d.getMetrics(dis);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        // Width is half the screen in landscape and 80% in portrait; on a 1080-pixel-wide portrait
        // screen this gives 864 pixels.
        attr.width = (int) (dis.widthPixels * (isLandscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(attr);

        // Only a row tap or dismissDialog closes it; touches outside the window are ignored.
        dialog.setCanceledOnTouchOutside(false);
        FrameLayout fl = dialog.findViewById(android.R.id.content);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fl.getLayoutParams();
        // Keeps a fifth of the screen height free above and below; on a 2340-pixel-tall screen
        // each margin is 468 pixels.
        int margin = dis.heightPixels / 5;
        params.setMargins(0, margin, 0, margin);
        TextView title = dialog.findViewById(R.id.box_radio_dialog_title_tv);
        listView = dialog.findViewById(R.id.box_radio_dialog_content_lv);

        adapter = new RadioAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated before the listener runs, so reopening the dialog shows
                // the last choice.
                adapter.setSelectedIndex(position);
                dismissDialog();
                if (listener != null) {
                    // Passes this loader and the internal items list; changing that list changes
                    // what the dialog shows.
                    listener.onItemSelected(PhotoLoader.this, position, items);
                }
            }
        });
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * A null list leaves the dialog empty. setSelectedIndex also calls notifyDataSetChanged, which
     * makes the list pick up the new contents.
     */
    public PhotoLoader setData(List<String> items, int selectedIndex) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.setSelectedIndex(selectedIndex);
        return this;
    }

    public PhotoLoader setListener(OnRadioSelectedListener listener) {
        this.listener = listener;
        return this;
    }


    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }


    public static class RadioAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<String> items;
        /**
         * Starts at 0, so the first row is marked until setData or a tap changes it; an index
         * outside the list marks no row.
         */
        public int selectedIndex = 0;

        public RadioAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, storing its child views in a
            // ViewHolder tag so that later reuse skips the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.box_raido_dialog_item_text_tv);
                holder.icon = convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(items.get(position));
            if (position == selectedIndex) {
                holder.icon.setImageResource(R.drawable.bi_raido_dialog_selected_icon);
            } else {
                // Recycled rows may still show the selected icon, so every unselected row clears
                // it.
                holder.icon.setImageDrawable(null);
            }
            return convertView;
        }
    }

    public static class ViewHolder {
        public TextView text;
        public ImageView icon;
    }

    public interface OnRadioSelectedListener {
        void onItemSelected(PhotoLoader radioDialog, int index, List<String> items);
    }
}
