/*
 * A tick callback bound to one fragment. It hides the second tips view if the fragment has a view.
 * It then disposes the fragment's tips disposable, if one exists.
 */
package com.yy.bi.videoeditor.record

import android.view.View
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.RecordTips

private class TipsHideAction(
    private val fragment: EffectRecordFragment
) : Function1<Long, Unit> {
    override fun invoke(tick: Long) {
        fragment.view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        EffectRecordFragment.getTipsDisposable(fragment)?.dispose()
    }
}
