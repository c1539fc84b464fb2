/*
 * Loads pop messages through the internal service and publishes the outcome on popMsgLiveData for
 * AppShadowHelper to observe.
 */
package com.ai.fly.commopt;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.dralavo.arch.viewmodel.BaseViewModel;
import com.dralavo.arch.viewmodel.Result2;
import com.dralavo.net.wup.converter.WupResult;

import tv.athena.core.axis.Axis;

/**
 * view model
 */
public class CommOptViewModel extends BaseViewModel {
    //pop msg
    public final MutableLiveData<WupResult<PopMsgRsp>> popMsgLiveData = new MutableLiveData<>();

    private void onShadowResult(Result2<WupResult<PopMsgRsp>> result) {
        // A result with no value is published as null, which the observer treats like an empty
        // response.
        if (result.value != null) {
            popMsgLiveData.setValue(result.value);
        } else {
            popMsgLiveData.setValue(null);
        }
    }

    public void loadAppShadow() {
        // The service is looked up through Axis on every load rather than kept in a field.
        newCall(Axis.Companion.getService(CommOptServiceInternal.class).getAppShadowWup(), this::onShadowResult);
    }
}
