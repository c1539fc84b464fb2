/*
 * Lets the user fill one string input as free text, a date or a time, chosen from the bean's
 * stringType when the title or value is tapped. Free text is edited in InputStringActivity, whose
 * result comes back through onActivityResult under the pick request code. Date and time come from
 * platform picker dialogs that remember the last choice. bindData can replace the first dropdown
 * name with a random line from a text file under the resource path. Every committed value goes
 * through setValue, which keeps the text view, currentValue and the bean's select data in step and
 * then calls refreshState.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.StringUtil;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.ui.InputStringActivity;
import com.yy.bi.videoeditor.utils.TextWrapUtils;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 文字输入组件，支持日期和时间选择
 */
public class InputStringComponent extends BaseInputComponent<String> {

    /**
     * Created in initView; bindData, initListener and setValue use them directly, so initView must
     * run before those.
     */
    public View rootView;
    public TextView titleView;
    public TextView valueView;

    /**
     * Last date and time picked; -1 means none yet, so the dialogs start at the current date or
     * time. Month is zero-based, as Calendar and DatePicker give it.
     */
    public int pickedYear = -1;
    public int pickedMonth = -1;
    public int pickedDay = -1;
    public int pickedHour = -1;
    public int pickedMinute = -1;

    /**
     * Set only by setValue; getValue prefers it over the text view whenever it is non-empty.
     */
    public String currentValue = null;

    // 悬置的文字内容，在onResume之后再打开编辑页
    public String pendingValue;

    public InputStringComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context, parent, index);
    }

    @Override
    public boolean checkValid(boolean showTips) {
        // Empty means null or zero length. With ignoreValid set, an empty value still passes. The
        // toast shows the bean's tips text.
        String value = getValue();
        if ((value == null || value.length() <= 0) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showTips) {
                VeServices.getInstance().getToast().showText(getInputBean().tips);
            }
            return false;
        }

        return true;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindData(@NonNull InputBean data) {
        titleView.setText(data.title);
        valueView.setHint(data.tips);
        // 文字从下载的目录中读取
        if (hasRandomSource(data)) {
            // Rewrites dropdown[0].name in the bean before it is read just below.
            resetNameFromFile(data);
        }
        try {
            // File-sourced text is committed through setValue so it becomes the selection. A plain
            // first dropdown name is only shown in the view and leaves currentValue and the select
            // data untouched.
            if (hasRandomSource(data)) {
                setValue(data.dropdown.get(0).name);
            } else {
                valueView.setText(data.dropdown.get(0).name);
            }
        } catch (Exception e) {
            // A null or empty dropdown throws here; it is only logged and the value stays blank.
            Logger.info("InputStringComponent", e.toString());
        }
        // Runs last, so a string chosen earlier wins over the dropdown default.
        if (data.selectData instanceof String) {
            // 填入之前选择的内容
            setValue((String) data.selectData);
        }
    }

    @Override
    public void initListener(@NonNull Context context) {
        // Title and value share one listener, so tapping either opens the same picker or editor.
        View.OnClickListener listener = view -> onValueClick(view);
        valueView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);

    }

    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        rootView = layoutInflater.inflate(R.layout.video_editor_input_string, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Foreign request codes return false so the caller can hand them to other components. Crop
        // results and cancelled edits are claimed without changing the value.
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        if (requestCode == getPickRequestCode() && resultCode == Activity.RESULT_OK) {
            String content = InputStringActivity.getContentFromIntent(data);
            setValue(content);
        }

        return true;
    }

    /**
     * Falls back to the text view, which may show a plain dropdown name that was never committed.
     */
    public String getValue() {
        if (null != currentValue && currentValue.length() > 0) {
            return currentValue;
        }
        return valueView.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 在主线程上延时处理悬置的文字内容
        if (pendingValue != null) {
            // Posting defers opening the editor until the current resume work has finished on the
            // main thread.
            ThreadUtil.getMainHandler().post(() -> commitPendingValue());
        }
    }

    private void commitPendingValue() {
        if (pendingValue != null) {
            openEditor(pendingValue);
            // Cleared after launching so a later onResume does not open the editor a second time.
            pendingValue = null;
        }
    }

    private void onValueClick(View view) {
        openPicker();
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        pickedYear = year;
        pickedMonth = month;
        pickedDay = dayOfMonth;
        // Month is shown one-based: month 0 formats as 01 and day 5 as 05.
        setValue(String.format(Locale.getDefault(), "%02d-%02d-%02d", year, month + 1, dayOfMonth));
    }

    private void onTimeSet(TimePicker view, int hour, int minute) {
        pickedHour = hour;
        pickedMinute = minute;
        // 24-hour digits: hour 9 and minute 5 give "09:05".
        setValue(String.format(Locale.getDefault(), "%02d:%02d", pickedHour, pickedMinute));
    }

    public final void openPicker() {
        InputBean bean = getInputBean();
        // The match ignores case. Any other stringType, including null, opens the text editor
        // seeded with the current value.
        if ("date".equalsIgnoreCase(bean.stringType)) {
            showDatePicker();
        } else if ("time".equalsIgnoreCase(bean.stringType)) {
            showTimePicker();
        } else {
            openEditor(getValue());
        }
    }

    public final void showDatePicker() {
        // Returns silently when the fragment has no activity.
        FragmentActivity act = getFragment().getActivity();
        if (act == null) return;
        // Year, month and day are seeded together, so checking the year alone is enough.
        if (pickedYear < 0) {
            Calendar cal = Calendar.getInstance();
            pickedYear = cal.get(Calendar.YEAR);
            pickedMonth = cal.get(Calendar.MONTH);
            pickedDay = cal.get(Calendar.DATE);
        }
        DatePickerDialog picker = new DatePickerDialog(
                act,
                R.style.VideoEditorTheme_DatePickerDialog,
                this::onDateSet,
                pickedYear,
                pickedMonth,
                pickedDay);

        picker.show();
    }

    public final void showTimePicker() {
        FragmentActivity act = getFragment().getActivity();
        if (act == null) return;
        if (pickedHour < 0) {
            Calendar cal = Calendar.getInstance();
            pickedHour = cal.get(Calendar.HOUR_OF_DAY);
            pickedMinute = cal.get(Calendar.MINUTE);
        }
        TimePickerDialog picker = new TimePickerDialog(
                act,
                R.style.VideoEditorTheme_DatePickerDialog,
                (view, hour, minute) -> onTimeSet(view, hour, minute),
                pickedHour, pickedMinute, true);

        picker.show();
    }

    public final boolean hasRandomSource(InputBean data) {
        // A file on the first dropdown entry or on the bean itself is enough; resetNameFromFile
        // gives the dropdown file priority.
        return (data.dropdown != null && !data.dropdown.isEmpty() && !StringUtil.isEmpty(data.dropdown.get(0).randomTextFromFile))
                || !StringUtil.isEmpty(data.randomTextFromFile);
    }

    public final String wrapText(InputBean data, String text) {
        // Wraps only multiline inputs with a positive limit, and only when the text is longer. For
        // example, 12 characters with a limit of 10 are wrapped, and exactly 10 are left alone.
        if (data.multiline == 1 && data.autoWrapLength > 0 && text.length() > data.autoWrapLength) {
            text = TextWrapUtils.INSTANCE.autoWrap(text, data.autoWrapLength);
        }
        return text;
    }

    // 文字从下载的目录中读取
    public final void resetNameFromFile(InputBean data) {
        try {
            String actTextPath;

            // The dropdown entry's file wins. If neither entry nor bean names a file, the method
            // returns without change.
            if (data.dropdown != null && !data.dropdown.isEmpty() && !StringUtil.isEmpty(data.dropdown.get(0).randomTextFromFile)) {
                actTextPath = VideoEditOptions.getResAbsolutePath(
                        getResourcePath(), data.dropdown.get(0).randomTextFromFile);
            } else {
                if (StringUtil.isEmpty(data.randomTextFromFile)) {
                    return;
                }
                actTextPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), data.randomTextFromFile);
            }

            String lineTxt;
            List<String> actTextArr = new ArrayList<>();
            try {
                File file = new File(actTextPath);
                if (file.isFile() && file.exists()) {
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
                    BufferedReader br = new BufferedReader(isr);
                    int cuIndex = 0;
                    while ((lineTxt = br.readLine()) != null) {
                        if (!"".equals(lineTxt)) {
                            // Blank lines are skipped and each line keeps only the text before its
                            // first '+': "Hello+world" becomes "Hello".
                            actTextArr.add(cuIndex++, lineTxt.split("\\+")[0]);
                        }
                    }
                    isr.close();
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Chooses a uniform index in [0, size). If no lines were read, get throws and the
            // outer catch logs it, leaving the name unchanged.
            int index = (int) (Math.random() * (actTextArr.size()));
            // 换行
            String dropdownName = actTextArr.get(index);
            // Written into the bean, so bindData and later readers see the wrapped random text.
            data.dropdown.get(0).name = wrapText(data, dropdownName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("InputStringComponent", "resetBeanNameWithFile fail", e);
        }
    }

    public final void openEditor(String text) {
        // Uses the pick request code, so the edited text returns through onActivityResult.
        InputStringActivity.start(getFragment(), getInputBean(), text, getPickRequestCode(),
                startOptions, startExtras, getResourcePath());
    }

    /**
     * The view is set first, then currentValue and the bean's select data, and refreshState runs
     * last so it sees the new value.
     */
    public final void setValue(String text) {
        valueView.setText(text);
        currentValue = text;
        updateSelectData(text);
        refreshState();
    }

    /**
     * Held until the next onResume, which opens the editor with it.
     */
    public void setPendingValue(String itemString) {
        pendingValue = itemString;
    }
}
