/*
 * Holds the folder state shared by the folder list fragment and its host: the folder list, the
 * selected folder and a dismiss signal, each as a LiveData. Writers set values through the
 * setters, and readers observe through the getters. Because the setters assign value directly,
 * they must be called on the main thread.
 */
package com.yy.bimodule.resourceselector.resource

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder

class ResourceSelectorViewModel constructor(application: Application) :
    AndroidViewModel(application) {
    private val folderListLiveData = MutableLiveData<List<LocalResourceFolder>>()
    private val selectedFolderLiveData = MutableLiveData<LocalResourceFolder>()
    private val dismissLiveData = MutableLiveData<Boolean>()


    fun getFolderListLiveData(): MutableLiveData<List<LocalResourceFolder>> {
        return folderListLiveData
    }


    fun getDismissLiveData(): MutableLiveData<Boolean> {
        return dismissLiveData
    }

    fun getSelectedFolderLiveData(): MutableLiveData<LocalResourceFolder> {
        return selectedFolderLiveData
    }


    fun getSelectedFolder(): LocalResourceFolder? {
        // Null until setSelectedFolder is first called.
        return selectedFolderLiveData.getValue()
    }
    /**
     * Dismiss ResourceFolderFragment
     */
    fun requestDismiss() {
        // Each call sets true again. LiveData still notifies active observers when the value is
        // unchanged, so repeated requests are delivered.
        dismissLiveData.value = true
    }

    /**
     * Setting the Folder List of Gallery
     */
    fun setFolderList(folderList: List<LocalResourceFolder>) {
        folderListLiveData.value = folderList
    }

    /**
     * Set the Folder selected by the Gallery
     */
    fun setSelectedFolder(folder: LocalResourceFolder) {
        selectedFolderLiveData.value = folder
    }
}
