/*
 * Shows a lyric input as a title and a one-line preview, and hands the full lyric list to a lyric
 * editor activity. The list is read lazily from a JSON resource and cached in lyricList, which the
 * other methods share. onBindInput fills the title and hint, loads the list and then calls
 * onInputReady to preview it. A click on either view opens the editor with the cached list. The
 * edited list returns through onActivityResult, and setLyricList stores it and dispatches a change
 * event.
 */
package com.ai.material.videoeditor3.ui.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ai.material.videoeditor3.R
import com.google.gson.reflect.TypeToken
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.ui.InputLyricActivity
import com.yy.bi.videoeditor.ui.bean.OfLrcInfo
import com.yy.bi.videoeditor.utils.JsonUtils
import app.log.Logger
import java.io.File
import saveme.Save

open class InputLyricStringComponent(context: Context, container: ViewGroup) :
    BaseInputComponent<String>(context, container) {

    @JvmField
    var titleView: TextView? = null

    @JvmField
    var valueView: TextView? = null

    /**
     * Stays null until a load or an editor result succeeds; once it is non-null, loadLyricList
     * returns it without reading the file again.
     */
    @Save
    @JvmField
    var lyricList: List<OfLrcInfo>? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_editor_3_input_lyric, container, false)
        this.titleView = view.findViewById(R.id.title_tv)
        this.valueView = view.findViewById(R.id.value_et)
        return view
    }

    /**
     * Resolves inputBean.path and parses that file as a list of OfLrcInfo. A null resolved path
     * (the !! throws), a missing file or bad JSON is caught and logged, which leaves lyricList
     * null so that the next call tries again.
     */
    fun loadLyricList(): List<OfLrcInfo>? {
        lyricList?.let {
            return@loadLyricList it
        }
        try {
            val json = getResAbsolutePath(inputBean.path)!!
            lyricList = JsonUtils.parseJsonType<List<OfLrcInfo>>(
                File(json).readText(), object : TypeToken<List<OfLrcInfo>>() {}.type
            )
        } catch (e: Exception) {
            Logger.d(TAG, "getLyricList failed.", e)
        }
        return lyricList
    }

    /**
     * Returns only the cache and never reads the file, so it is null until loadLyricList or
     * setLyricList has filled it.
     */
    open fun getLyricList(): List<OfLrcInfo>? = lyricList

    /**
     * Every state counts as valid, including no lyrics at all.
     */
    override fun isValidInput(notify: Boolean) = true

    override fun onBindInput(bean: InputBean) {
        titleView?.text = bean.title
        valueView?.hint = (bean.tips)
        // The load must run before onInputReady, because onInputReady only shows what is already
        // cached.
        loadLyricList()
        onInputReady()
    }

    override fun initViews() {
        valueView?.setOnClickListener { openLyricEditor() }
        titleView?.setOnClickListener { openLyricEditor() }
    }

    fun openLyricEditor() {
        // If no lyrics can be loaded, the editor is not opened.
        val lyrics = loadLyricList() ?: return
        InputLyricActivity.startForResult(
            fragment,
            inputBean,
            lyrics,
            instanceId,
            materialId,
            materialName,
            inputResourcePath
        )
    }


    override fun onInputReady() {
        showLyricText(lyricList)
    }

    /**
     * A null result clears the preview but keeps the previous list and sends no change event.
     */
    fun setLyricList(data: List<OfLrcInfo>?) {
        showLyricText(data)
        if (data != null) {
            lyricList = data
            dispatchInputChangeEvent()
        }
    }

    open fun showLyricText(data: List<OfLrcInfo>?) {
        if (data == null) {
            valueView?.text = ""
            return
        }
        // Only the first entry's text is shown; an empty list shows an empty string.
        valueView?.text = data.firstOrNull()?.text ?: ""
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ): Boolean {
        // Both request codes are claimed as handled, but only instanceId with RESULT_OK applies a
        // result; a cancelled edit keeps the current lyrics.
        if (requestCode == instanceId || requestCode == secondaryId) {
            // 用户修改了歌词，从activity获取修改后的结果
            if (requestCode == instanceId && resultCode == Activity.RESULT_OK) {
                val data = InputLyricActivity.parseResultLyrics(intent)
                setLyricList(data)
            }
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "InputLyricStringCompone"
    }
}
