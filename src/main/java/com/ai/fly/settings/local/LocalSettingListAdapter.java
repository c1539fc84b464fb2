/*
 * Binds each SettingItem to a row with its label and a radio button checked from item.selected.
 * Registering the radio button as a child-click target sends its taps to the fragment's
 * child-click listener instead of the row listener.
 */
package com.ai.fly.settings.local;

import android.widget.RadioButton;

import com.ai.fly.settings.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LocalSettingListAdapter
        extends BaseQuickAdapter<SettingItem, BaseViewHolder> {

    public LocalSettingListAdapter() {
        super(R.layout.local_setting_list_item);
    }

    @Override
    public void convert(BaseViewHolder helper, SettingItem item) {
        helper.setText(R.id.nameTv, item.label);
        ((RadioButton) helper.getView(R.id.stateBtn)).setChecked(item.selected);
        helper.addOnClickListener(R.id.stateBtn);
    }
}
