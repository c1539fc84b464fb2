/*
 * Carries the outcome of a report submission to the screen. submitReport looks up
 * ReportEvilService through Axis and passes its Observable to newCall with onResult as the
 * callback. onResult casts the response value and publishes it on result, where observers such as
 * the report screen receive it.
 */
package com.ai.fly.video.report;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.dralavo.arch.viewmodel.BaseViewModel;
import com.dralavo.arch.viewmodel.Result2;
import com.dralavo.net.wup.converter.WupResult;

import tv.athena.core.axis.Axis;

public class ReportViewModel extends BaseViewModel {

    public final MutableLiveData<WupResult<ReportEvilRsp>> result = new MutableLiveData<>();

    private void onResult(Result2 response) {
        // The cast is unchecked; whatever response.value holds, including null, is published as
        // is.
        result.setValue((WupResult<ReportEvilRsp>) response.value);
    }

    /**
     * 举报
     *
     * @param id      举报资源Id
     * @param extraId     附加Id
     * @param reason  举报理由
     * @param resType 举报类型
     */
    public void submitReport(long id, long extraId, int reason, int resType) {
        newCall(Axis.Companion.getService(ReportEvilService.class).reportEvil(id, extraId, reason, resType), this::onResult);
    }

}
