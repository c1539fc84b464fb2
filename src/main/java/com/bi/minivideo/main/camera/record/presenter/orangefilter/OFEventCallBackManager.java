/*
 * Turns raw JSON event strings from the OnEventListener callback into calls on a single registered
 * OFEventListener. Each string is parsed to read its id, then forwarded with the current effect ID
 * and the unchanged JSON.
 */
package com.bi.minivideo.main.camera.record.presenter.orangefilter;

import androidx.annotation.Keep;

import com.app.utils.GsonUtil;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import event.OnEventListener;

/**
 * OrangeFilter 事件回调管理器
 */
@Keep
public class OFEventCallBackManager implements OnEventListener {

    private static final String TAG = "OFEventCallBackManager";
    /**
     * Starts at -1, and onEvent forwards only when this is above 0, so 0 also blocks delivery
     * until setEffectID supplies a positive value.
     */
    public int effectID = -1;

    @Override
    public void onEvent(String s) {
        MLog.debug(TAG, "onEvent :" + s);
        if (StringUtils.isEmpty(s)) {
            return;
        }
        // The parsed object supplies only the callback type; a null result ends handling, and the
        // listener receives the raw string s.
        OFEventCallback eventCallback = GsonUtil.fromJsonDefault(s, OFEventCallback.class);
        if (eventCallback == null) {
            return;
        }
        if (mListener != null && effectID > 0) {
            mListener.onOFEvent(effectID, eventCallback.id, s);
        }
    }

    public OFEventListener mListener;

    public void setEffectID(int effectID) {
        this.effectID = effectID;
    }

    public void setListener(OFEventListener listener) {
        this.mListener = listener;
    }

    public interface OFEventListener {

        void onOFEvent(int effectID, int callbackType, String jsonData);
    }
}
