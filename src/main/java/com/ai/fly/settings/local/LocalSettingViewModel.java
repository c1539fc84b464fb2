/*
 * Builds the country and language option lists from paired string arrays and saves choices through
 * CommonService. Each load rebuilds the whole list, marks the entry whose code equals the stored
 * value, and publishes the list on its LiveData. saveSetting writes the value through newCall and
 * reloads the matching list on the result, which refreshes the observing fragment.
 */
package com.ai.fly.settings.local;

import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.settings.R;
import com.ai.fly.utils.DeviceInfoUtil;
import com.dralavo.arch.viewmodel.BaseAndroidViewModel;
import com.dralavo.arch.viewmodel.Result2;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

public class LocalSettingViewModel extends BaseAndroidViewModel {

    /**
     * Separate streams let each page observe only its own type; each load publishes a new list.
     */
    public final MutableLiveData<List<SettingItem>> countryList = new MutableLiveData<>();
    public final MutableLiveData<List<SettingItem>> languageList = new MutableLiveData<>();

    public LocalSettingViewModel(@androidx.annotation.NonNull Application application) {
        super(application);
    }

    public void loadCountries() {
        Resources resource = getApplication().getResources();
        // Code and brief arrays are paired by index. If brief is shorter than code, the loop
        // throws ArrayIndexOutOfBoundsException.
        String[] code = resource.getStringArray(R.array.debug_country_code_arr);
        String[] brief = resource.getStringArray(R.array.debug_country_brief_arr);
        String country = Axis.Companion.getService(CommonService.class).getDebugCountry();
        List<SettingItem> list = new ArrayList<>(code.length);
        for (int i = 0; i < code.length; i++) {
            SettingItem item = new SettingItem();
            item.type = 0;
            item.code = code[i];
            // An empty code shows the device's current country in the label. Otherwise brief
            // "Brazil" with code "BR" gives "Brazil(BR)".
            String countryName = TextUtils.isEmpty(item.code) ? DeviceInfoUtil.getCountry() : code[i];
            item.label = String.format("%s(%s)", brief[i], countryName);
            // TextUtils.equals treats two nulls as equal. If the stored value matches no code, no
            // entry is selected.
            item.selected = TextUtils.equals(item.code, country);
            list.add(item);
        }
        countryList.setValue(list);
    }

    public void loadLanguages() {
        Resources resource = getApplication().getResources();
        String[] code = resource.getStringArray(R.array.debug_language_code_arr);
        String[] brief = resource.getStringArray(R.array.debug_language_brief_arr);
        String language = Axis.Companion.getService(CommonService.class).getDebugLanguage();
        List<SettingItem> list = new ArrayList<>(code.length);
        for (int i = 0; i < code.length; i++) {
            SettingItem item = new SettingItem();
            item.type = 1;
            item.code = code[i];
            // Labels are built the same way as for countries, with the device language shown for
            // an empty code.
            String languageName = TextUtils.isEmpty(item.code) ? DeviceInfoUtil.getLanguage() : code[i];
            item.label = String.format("%s(%s)", brief[i], languageName);
            item.selected = TextUtils.equals(item.code, language);
            list.add(item);
        }
        languageList.setValue(list);
    }

    /**
     * Any type other than 0 is saved as a language. Both callbacks ignore the result and just
     * reload.
     */
    public void saveSetting(SettingItem item) {
        if (item.type == 0) {
            newCall(Axis.Companion.getService(CommonService.class).setDebugCountry(item.code), this::onCountrySaved);
        } else {
            newCall(Axis.Companion.getService(CommonService.class).setDebugLanguage(item.code), this::onLanguageSaved);
        }
    }

    private void onCountrySaved(Result2 result) {
        loadCountries();
    }

    private void onLanguageSaved(Result2 result) {
        loadLanguages();
    }
}
