/*
 * Dropdown input that shows the bean title and the name of the current choice. Tapping the value
 * text or the arrow opens a single-choice dialog listing the bean's dropdown names. Picking an
 * entry stores it as the bean's selectData, updates the label and dispatches deactivation.
 * bindBean restores a previous Dropdown selection or defaults to the first option.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.widget.VeSingleChoiceDialog;

import java.util.Arrays;
import java.util.List;

public class InputEffectComponent extends BaseInputComponent<InputBean.Dropdown> {

    /**
     * Current choice; set from bean.selectData or the first option in bindBean, and replaced in
     * onItemChosen.
     */
    public InputBean.Dropdown selectedDropdown;
    public View rootView;
    public TextView titleView;
    public TextView valueView;
    public ImageButton arrowButton;

    public InputEffectComponent(@NonNull Context context, @NonNull ViewGroup parent, int inputType) {
        super(context, parent, inputType);
    }


    public InputBean.Dropdown getSelectedDropdown() {
        return selectedDropdown;
    }

    private void onArrowClick(View view) {
        showDropdownDialog();
    }

    /**
     * An index outside the option list (for example -1) leaves the selection unchanged, but the
     * dialog is dismissed either way.
     */
    private void onItemChosen(InputBean bean, VeSingleChoiceDialog dlg, int which, List<String> adapter) {
        if (which >= 0 && which < bean.dropdown.size()) {
            selectedDropdown = bean.dropdown.get(which);
            setSelectData(selectedDropdown);
            //显示选择的名字
            valueView.setText(selectedDropdown.name);
            dispatchDeactivate();
        }
        dlg.dismiss();
    }

    /**
     * Returns silently when the bean has no options or the fragment has no activity; attach must
     * already have set the host fragment.
     */
    public final void showDropdownDialog() {
        InputBean bean = getBean();

        if (bean == null || bean.dropdown == null || bean.dropdown.size() <= 0) {
            return;
        }
        FragmentActivity activity = getHostFragment().getActivity();
        if(activity == null) {
            return;
        }

        // Stays -1, meaning no preselected row, when the current name matches no option.
        int checkedIndex = -1;

        try {
            String selectedName = selectedDropdown == null ? "" : selectedDropdown.name;
            int ii = 0;
            String[] adapter = new String[bean.dropdown.size()];
            for (InputBean.Dropdown drop : bean.dropdown) {
                adapter[ii] = drop.name;
                // Matching is by name, so with duplicate names the last one wins: for names [A, B,
                // A] with A selected, the checked index is 2.
                if (selectedName.equals(drop.name)) {
                    checkedIndex = ii;
                }
                {
                    ii++;
                }
            }

            VeSingleChoiceDialog dlg = new VeSingleChoiceDialog(activity);
            dlg.setItems(Arrays.asList(adapter), checkedIndex);
            dlg.setOnItemChoiceListener((dialog, which, data) -> onItemChosen(bean, dialog, which, data));
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindBean(@NonNull InputBean bean) {
        titleView.setText(bean.title);

        // restore
        if (bean.selectData instanceof InputBean.Dropdown) {
            selectedDropdown = (InputBean.Dropdown) bean.selectData;
        } else if (bean.dropdown != null && bean.dropdown.size() > 0) {
            selectedDropdown = bean.dropdown.get(0);
        }

        //显示默认值
        if (selectedDropdown!=null){
            valueView.setText(selectedDropdown.name);
        }else {
            // With no selection at all, the tips text stands in for the value.
            valueView.setText(bean.tips);
        }

    }

    @Override
    public void setupListeners(@NonNull Context context) {
        View.OnClickListener onClickListener = this::onArrowClick;
        valueView.setOnClickListener(onClickListener);
        arrowButton.setOnClickListener(onClickListener);
    }

    @Override
    public boolean validate(boolean showToast) {
        // Never rejects, so this input never blocks validation.
        return true;
    }

    @Override
    public void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        rootView = inflater.inflate(R.layout.video_editor_input_effect, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_tv);
        arrowButton = rootView.findViewById(R.id.drop_down_ib);
    }
}
