/*
 * One page of the localization screen, showing either countries (type 0) or languages (any other
 * type), as set by the argument from newInstance. It lists options from a LocalSettingViewModel
 * scoped to the activity, so both pages share one model but each observes a different LiveData
 * list. Loading a list, tapping a row and submitting custom text all go through the model. Each
 * save reloads the list, the observer rebinds the adapter, and the text field is refilled with the
 * selected code.
 */
package com.ai.fly.settings.local;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.settings.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.dralavo.commonutil.util.KeyboardUtil;
import tv.athena.util.toast.ToastUtil;

import java.util.List;

import tv.athena.core.axis.Axis;

public class LocalSettingFragment extends Fragment {

    private static final String KEY_TYPE = "type";

    /**
     * 0: 国家；1：语言
     */
    public int type;

    public RecyclerView recyclerView;
    public LocalSettingViewModel viewModel;

    public TextInputEditText customEditText;
    public Button customButton;
    public LocalSettingListAdapter adapter;

    /**
     * Runs on every list emission: it replaces all rows, then refreshes the input field from
     * whichever row is marked selected.
     */
    public Observer<List<SettingItem>> observer = new Observer<List<SettingItem>>() {
        @Override
        public void onChanged(List<SettingItem> list) {
            adapter.setNewData(list);
            updateSelection(list, true);
        }
    };

    public static LocalSettingFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);

        LocalSettingFragment fragment = new LocalSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.local_setting_fragment, null);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The type must be read first, because the LiveData choice and refreshData both branch on
        // it. getArguments must be non-null, so the fragment has to be created through
        // newInstance.
        type = getArguments().getInt(KEY_TYPE);

        recyclerView = view.findViewById(R.id.content_rv);
        customButton = view.findViewById(R.id.customBtn);
        customEditText = view.findViewById(R.id.customEt);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new LocalSettingListAdapter();
        recyclerView.setAdapter(adapter);

        // ViewModel
        viewModel = ViewModelProviders.of(getActivity()).get(LocalSettingViewModel.class);
        // With the fragment as lifecycle owner, the observer is removed when this fragment is
        // destroyed.
        if (type == 0) {
            viewModel.countryList.observe(this, observer);
        } else {
            viewModel.languageList.observe(this, observer);
        }

        // Listener
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // Saves whatever is typed, even a code that matches no row. The trimmed text becomes a
        // label-less item of this page's type. A null Editable does nothing.
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = customEditText.getText();
                String data = null;
                if (text != null) {
                    data = customEditText.getText().toString().trim();
                    SettingItem item = new SettingItem();
                    item.type = type;
                    item.code = data;
                    viewModel.saveSetting(item);
                    ToastUtil.showMessage("已设置" + item.code);
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });
        // Triggers the first load; the model sets the LiveData value, which calls the observer
        // above.
        refreshData();
    }

    public final void refreshData() {
        if (type == 0) {
            viewModel.loadCountries();
        } else {
            viewModel.loadLanguages();
        }
    }

    /**
     * A row tap and a radio-button tap both save the item and then put its code into the text
     * field at once, before the reload arrives.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SettingItem item = this.adapter.getItem(position);
        viewModel.saveSetting(item);
        updateInputText(item, false);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SettingItem item = this.adapter.getItem(position);
        viewModel.saveSetting(item);
        updateInputText(item, false);
    }

    /**
     * With no selected item, this reads the value stored in CommonService for this page's type, so
     * a custom code that matches no row still shows. If the service is absent, the field is set to
     * empty.
     */
    public final void updateInputText(SettingItem selectedItem, boolean force) {
        String content = "";
        if (selectedItem != null) {
            content = selectedItem.code;
        } else {
            CommonService commonService = Axis.Companion.getService(CommonService.class);
            if (commonService != null) {
                if (type == 0) {
                    content = commonService.getDebugCountry();
                } else {
                    content = commonService.getDebugLanguage();
                }
            }
        }

        customEditText.setHint("");
        customEditText.setText(content);
    }


    /**
     * If several entries are flagged selected, the last one in the list wins; an empty list passes
     * null.
     */
    public final void updateSelection(List<SettingItem> list, boolean force) {

        SettingItem selectedItem = null;
        for (SettingItem entry : list) {
            if (entry.selected) {
                selectedItem = entry;
            }
        }

        updateInputText(selectedItem, force);
    }
}
