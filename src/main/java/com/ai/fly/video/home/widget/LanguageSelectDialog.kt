/*
 * Shows the languages as a two-column grid in a dialog, with the one matching the stored language
 * code selected up front. A tap on a row records the choice twice: in the adapter, for the
 * highlight, and in multiLangBase. On confirm, multiLangBase goes to the listener after the dialog
 * is dismissed.
 */
package com.ai.fly.video.home.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.fly.base.wup.VF.MultiLangBase
import com.ai.fly.video.R
import com.ai.fly.video.home.adapter.LanguageSelectAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.SharedPrefs
import kotlinx.android.synthetic.main.language_select_dialog.*

class LanguageSelectDialog(context: Context) : Dialog(context, R.style.com_dialog), BaseQuickAdapter.OnItemClickListener {

    var listener: LanguageSelectListener? = null

    private val mAdapter = LanguageSelectAdapter()
    private var multiLangBase: MultiLangBase? = null

    init {
        setContentView(R.layout.language_select_dialog)

        val lp = window?.attributes
        // The width is 83% of the screen, truncated, so a 1080 px screen gives 896 px.
        lp?.width = (DisplayUtil.getScreenWidth() * 0.83).toInt()
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        setCanceledOnTouchOutside(false)
        setCancelable(true)

        mLanguageListRv.layoutManager = GridLayoutManager(context, 2)
        mLanguageListRv.adapter = mAdapter

        mBtnCloseIv.setOnClickListener { v -> onCloseClick(v) }
        mBtnConfirmIv.setOnClickListener { v -> onConfirmClick(v) }

        mAdapter.onItemClickListener = this
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        // Confirm does nothing until a language is chosen, either by a tap or by a code match in
        // setLanguageList.
        multiLangBase?.let {
            dismiss()
            listener?.onLanguageSelected(multiLangBase)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        mAdapter.setSelectedPosition(position)
        // A full refresh redraws both the previously highlighted row and the new one.
        mAdapter.notifyDataSetChanged()
        multiLangBase = mAdapter.getItem(position)
        mBtnConfirmIv.setEnabled(true)
    }

    fun setLanguageList(languageList: ArrayList<MultiLangBase>?) {
        // The code falls back to "hindi" when none is stored. The match ignores case and stops at
        // the first hit. If nothing matches, the selection and multiLangBase keep their earlier
        // values.
        var currLanguageCode = SharedPrefs.getString(R.string.pre_key_language_code, "hindi")
        if (!currLanguageCode.isNullOrEmpty() && languageList != null) {
            for (i in languageList.indices) {
                if (currLanguageCode?.toLowerCase() == languageList.get(i)?.sLangCode?.toLowerCase()) {
                    mAdapter.setSelectedPosition(i)
                    multiLangBase = languageList[i]
                    break
                }
            }
        }
        // The selection is set before the data, so rows bind with the highlight already in place.
        mAdapter.setNewData(languageList)
    }

    interface LanguageSelectListener {
        fun onLanguageSelected(languageBase: MultiLangBase?)
    }
}
