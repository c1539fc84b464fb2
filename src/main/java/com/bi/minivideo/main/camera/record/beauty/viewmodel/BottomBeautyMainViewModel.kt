/*
 * Holds the beauty panel's state: the selected filter item, four intensity values as LiveData, and
 * the current tab as an ObservableInt that starts at 1. The tab methods take a View so they can be
 * bound as click handlers. selectLocalEffectItem unchecks the previously stored item before it
 * checks and stores the new one.
 */
package com.bi.minivideo.main.camera.record.beauty.viewmodel

import android.view.View

import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem

class BottomBeautyMainViewModel : ViewModel() {
    val selectedLocalEffectItem by lazy { MutableLiveData<LocalEffectItem>() }

    val beautyIntensity by lazy { MutableLiveData<Int>() }
    val thinFaceIntensity by lazy { MutableLiveData<Int>() }
    val bigEyeIntensity by lazy { MutableLiveData<Int>() }
    val filterIntensity by lazy { MutableLiveData<Int>() }

    val tabCategory: ObservableInt by lazy { ObservableInt(1) }


    fun selectTabTwo(view: View) {
        // The tab is set only when it changes, so observers are not notified when tab 2 is already
        // shown.
        if (tabCategory.get() != 2) {
            tabCategory.set(2)
        }
    }

    fun selectTabOne(view: View) {
        if (tabCategory.get() != 1) {
            tabCategory.set(1)
        }
    }

    fun selectLocalEffectItem(localEffectItem: LocalEffectItem?) {
        localEffectItem ?: return
        // Picking the current item again is ignored only while it is still checked. If it was
        // unchecked elsewhere, it is checked again.
        if (localEffectItem == selectedLocalEffectItem.value && localEffectItem.isChecked.get()) {
            return
        }

        selectedLocalEffectItem.value?.let { originItem ->
            if (originItem.isChecked?.get() == true) {
                originItem.isChecked?.set(false)
            }
        }

        if (!localEffectItem.isChecked.get()) {
            localEffectItem.isChecked.set(true)
        }
        selectedLocalEffectItem.value = localEffectItem
    }


}
