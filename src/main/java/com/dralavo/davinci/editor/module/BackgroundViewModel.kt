/*
 * Holds background-picker state as LiveData: the category list, one lazily created item list per
 * category, and the selected item. Each load method returns a fresh status LiveData and, on
 * success, fills the shared list for its category. Server backgrounds arrive page by page through
 * RequestManager2, while local images are queried from MediaStore on an Rx io thread. Callers
 * observe both the returned status and getItemsByCategory for the same key.
 */
package com.dralavo.davinci.editor.module

import io.reactivex.functions.Consumer
import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentResolver
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BackgroundViewModel constructor(context: Application) : AndroidViewModel(context) {

    private val application: Application = context

    private var selectedItem: MutableLiveData<BgItem> = MutableLiveData<BgItem>()

    private val categories: MutableLiveData<ArrayList<CategoryItem>> = MutableLiveData<ArrayList<CategoryItem>>()
    /**
     * One LiveData per category key, kept for the view model's life, so every load for a key
     * updates the list its observers already watch.
     */
    private val itemsByCategory: HashMap<String, MutableLiveData<ArrayList<BgItem>>> = HashMap()
    /**
     * This is its own RequestManager2, so active calls are not shared with the other view models.
     */
    private val repository: RequestManager2 = RequestManager2()
    private val loading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * A newly created LiveData has no value until a load sets one.
     */
    fun getItemsByCategory(categoryType: String): MutableLiveData<ArrayList<BgItem>> {
        var liveData: MutableLiveData<ArrayList<BgItem>>? = itemsByCategory[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            itemsByCategory[categoryType] = liveData
        }

        return liveData
    }

    fun getCategories(): LiveData<ArrayList<CategoryItem>> {
        return categories
    }

    fun getAppContext(): Application {
        return application
    }

    fun getSelectedItem(): MutableLiveData<BgItem> {
        return selectedItem
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    /**
     * The status LiveData gets 2 first, then the outcome, with totalPage taken from the response
     * or 0 when data is missing. Since postValue dispatches only the latest pending value, a
     * request that fails at once (no service) may show observers just the error status.
     */
    fun loadBackgrounds(categoryType: String, page: Int): LiveData<LoadStatus> {
        val statusLiveData = MutableLiveData<LoadStatus>()
        statusLiveData.postValue(LoadStatus(2))
        repository.fetchBackgrounds(
            categoryType,
            page,
            object : ResultCallback<Result<BgResult>> {

                override fun onError(e: DeException) {
                    statusLiveData.postValue(
                        LoadStatus(1, e.code, e.content)
                    )
                }

                override fun onResponse(res: Result<BgResult>) {
                    statusLiveData.postValue(
                        LoadStatus(0, totalPage = res.data?.totalPageCount ?: 0)
                    )

                    val liveData: MutableLiveData<ArrayList<BgItem>> =
                        getItemsByCategory(categoryType)
                    // Page 1 starts over: 40 items from earlier pages are dropped before the new
                    // 20 go in, while page 2 after a 20-item page 1 leaves 40.
                    if (page == 1) {
                        liveData.value?.clear()
                    }
                    // With no list yet, the response's own list becomes the value, or null when
                    // data is missing; later pages append into that same list object.
                    if (liveData.value != null) {
                        liveData.value?.addAll(res.data?.list ?: arrayListOf())
                    } else {
                        liveData.value = res.data?.list
                    }

                    // In-place changes don't notify observers, so the same list is posted again.
                    liveData.postValue(liveData.value)
                }
            }
        )

        return statusLiveData
    }

    /**
     * Publishes the background categories with the local album prepended; when the response has
     * none, null is posted and no album entry is added.
     */
    fun loadCategories(): LiveData<LoadStatus> {

        val statusLiveData = MutableLiveData<LoadStatus>()
        statusLiveData.postValue(LoadStatus(2))

        repository.fetchCategories(object : ResultCallback<Result<CategoryResult>> {

            override fun onError(e: DeException) {
                statusLiveData.postValue(
                    LoadStatus(1, e.code, e.content)
                )
            }

            override fun onResponse(res: Result<CategoryResult>) {
                statusLiveData.postValue(LoadStatus(0))

                // The local album always comes first in the category list
                res.data?.bgCategory?.apply {
                    val category = CategoryItem().apply {
                        cateId = "localAlbum"
                        cateName = getAppContext().getString(R.string.de_album_cat_name)
                    }
                    this.add(0, category)
                }

                categories.postValue(res.data?.bgCategory)
            }
        })

        return statusLiveData
    }

    /**
     * Lists up to five of the newest JPEG or PNG images as the items for categoryType. The query
     * runs on Schedulers.io() and the result is handled on the main thread, where setting the item
     * LiveData's value directly is allowed. Any exception reaches ErrorConsumer, which posts an
     * error status with code -999. The Disposable is not kept, which the CheckResult suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    fun loadLocalImages(categoryType: String): LiveData<LoadStatus> {
        val statusLiveData = MutableLiveData<LoadStatus>()
        statusLiveData.postValue(LoadStatus(2))

        Observable.create<BgResult> {
            try {
                val cursor: Cursor?
                val contentResolver = getAppContext().contentResolver
                val filter = arrayOf("image/jpeg", "image/png")
                val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11+ takes limit and offset as query arguments
                    val queryArgs = Bundle()
                    // This branch uses the same JPEG/PNG MIME filter as older versions.
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?")
                    // Together with the descending DATE_MODIFIED sort below, limit 5 and offset 0
                    // select the five most recently modified images, or fewer if there are fewer.
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 5)
                    queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, filter)
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED))
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null)
                } else {
                    // Older versions append limit and offset to the sort order
                    val selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, filter, MediaStore.Images.Media.DATE_MODIFIED + " desc limit 5 offset 0")
                }

                val bgResult = BgResult().apply {
                    list = arrayListOf()
                }
                // A null cursor leaves the list empty, which still counts as a successful load
                // with no items.
                cursor?.let {
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                        val name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)) ?: ""
                        // Before Android 10 the DATA file path is used; from Android 10 on, a
                        // content URI is built from the row id, e.g. id 42 gives the external
                        // images URI ending in /42.
                        val path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        } else {
                            val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            baseUri.buildUpon().appendPath(id.toString()).build().toString()
                        }

                        val bgItem = BgItem().apply {
                            this.id = id.toString()
                            this.title = name
                            this.localUrl = path
                            this.type = 3
                        }
                        bgResult.list!!.add(bgItem)
                    }
                    cursor.close()
                }

                bgResult.totalCount = bgResult.list!!.size
                // For example, 3 images give totalCount 3 and totalPageCount 1, and no images give
                // 0 and 0.
                bgResult.totalPageCount = if (bgResult.totalCount > 0) 1 else 0
                // Only onNext is emitted, never onComplete; the subscriber handles just this value
                // and errors.
                it.onNext(bgResult)
            } catch (e: Exception) {
                it.onError(e)
            }

        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BgResult> {

                override fun accept(result: BgResult) {
                    // totalPage is 1 here even when no image was found.
                    statusLiveData.postValue(LoadStatus(0, totalPage = 1))

                    val liveData: MutableLiveData<ArrayList<BgItem>> =
                        getItemsByCategory(categoryType)
                    // Each call replaces the earlier results, since every call reads the same
                    // images.
                    liveData.value?.clear()
                    if (liveData.value != null) {
                        liveData.value?.addAll(result.list ?: arrayListOf())
                    } else {
                        liveData.value = result.list
                    }
                    liveData.postValue(liveData.value)
                }
            }
                , ErrorConsumer<Any>(statusLiveData))

        return statusLiveData
    }

    /**
     * postValue lets any thread set the selection, and null clears it.
     */
    fun setSelectedItem(item: BgItem?) {
        selectedItem.postValue(item)
    }

}
