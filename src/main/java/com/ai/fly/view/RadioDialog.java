/*
 * Shows a single-choice list dialog. The caller supplies items and an optional tag, and tapping a
 * row closes the dialog and reports the chosen item and that tag to the listener. The dialog owns
 * one items list that the adapter reads directly, so setItemsWithTag refills it in place and
 * notifies the adapter. Row text alignment comes from the gravity field, which the inner adapter
 * reads when it inflates rows.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.fly.base.R;

import java.util.ArrayList;
import java.util.List;

public class RadioDialog implements DialogProvider {

    public interface RadioItemListener {
        void onItemSelected(RadioDialog dialog, ListItemInfo info, Object tag);
    }

    /**
     * The same list object is held by RadioAdapter; assigning a new list to this field would leave
     * the adapter on the old one.
     */
    public List<ListItemInfo> items = new ArrayList<>();
    public Activity activity;
    public Dialog dialog;
    public View titleLayout;
    public ListView listView;
    public RadioAdapter adapter;
    public RadioItemListener listener;
    /**
     * Passed back unchanged with each selection; setItems resets it to null.
     */
    public Object tag;

    /**
     * Applied only when a row view is first inflated, so it must be set before the list draws its
     * rows.
     */
    public int gravity = Gravity.LEFT;

    public RadioDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.bi_radio_dialog_layout);

        // set width of dialog
        final boolean isHorizontal = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is half the display width in landscape and 70 percent otherwise, so a 1080 px
        // wide portrait screen gives 756 px.
        params.width = (int) (dm.widthPixels * (isHorizontal ? 0.5 : 0.7));
        dialog.getWindow().setAttributes(params);

        // Unlike the alert helper, this dialog closes on a tap outside, and such a tap does not
        // call the listener.
        dialog.setCanceledOnTouchOutside(true);

        TextView titleView = dialog.findViewById(R.id.box_radio_dialog_title_tv);
        titleLayout = dialog.findViewById(R.id.box_radio_dialgo_title_layout);
        titleLayout.setVisibility(View.GONE);

        listView = dialog.findViewById(R.id.box_radio_dialog_content_lv);
        adapter = new RadioAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the listener runs; the position indexes the shared
                // list, which matches the adapter's rows.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(RadioDialog.this, items.get(position), tag);
                }
            }
        });
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public RadioDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public RadioDialog setItems(List<ListItemInfo> items) {
        return setItemsWithTag(items, null);
    }

    public RadioDialog setItemsWithTag(List<ListItemInfo> items, Object tag) {
        this.tag = tag;
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this same list; a null argument leaves the dialog empty.
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        adapter.notifyDataSetChanged();
        return this;
    }

    public RadioDialog setListener(RadioItemListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // Showing is skipped while the activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public class RadioAdapter extends BaseAdapter {

        public List<ListItemInfo> items;
        public LayoutInflater inflater;

        public RadioAdapter(Context context, List<ListItemInfo> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public ListItemInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through ViewHolder tags: a new row is inflated and set up once,
            // and a reused row only gets new text.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.box_raido_dialog_item_text_tv);

                // Centred text drops the layout's left margin so it centres across the full row.
                if (gravity == Gravity.CENTER) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
                    lp.leftMargin = 0;
                }

                holder.textView.setGravity(gravity);
                holder.iconView = convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
                // The icon is always hidden, so rows show text only.
                holder.iconView.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(items.get(position).text);

            return convertView;
        }
    }

    public static class ViewHolder {
        public TextView textView;
        public ImageView iconView;
    }
}
