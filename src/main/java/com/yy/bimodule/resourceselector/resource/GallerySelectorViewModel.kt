/*
 * Keeps the selected gallery tab as a string and copies each change into a LiveData, so observers
 * follow the current tab. restoreTab is meant to run while the screen is being created. With no
 * saved state it sets the default tab. Otherwise it applies the tag stored under CUR_TAB_TAG_KEY.
 */
package com.yy.bimodule.resourceselector.resource

import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class GallerySelectorViewModel constructor(application: Application) :
    AndroidViewModel(application) {
    companion object {
        const val CUR_TAB_TAG_KEY = "cur_tab_tag_key"
    }

    private val tabLiveData = MutableLiveData<String>()
    private var currentTab: String = ""

    fun getTabLiveData(): MutableLiveData<String> {
        return tabLiveData
    }

    fun getCurrentTab(): String {
        // An empty currentTab, as before restoreTab or setCurrentTab has set anything, reads as
        // the default tab.
        return if (TextUtils.isEmpty(currentTab)) {
            getDefaultTab()
        } else currentTab
    }

    fun restoreTab(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            setCurrentTab(getDefaultTab())
        } else {
            val tag: String? =
                savedInstanceState.getString(CUR_TAB_TAG_KEY)
            // A bundle without this key leaves both the field and the LiveData untouched, so
            // getCurrentTab still falls back to the default.
            if (tag != null) {
                setCurrentTab(tag)
            }
        }
    }

    fun setCurrentTab(tab: String) {
        this.currentTab = tab
        // Assigning value notifies observers synchronously, so this must be called on the main
        // thread.
        tabLiveData.value = tab
    }

    fun getDefaultTab(): String {
        return "tab_local"
    }

}
