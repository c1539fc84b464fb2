/*
 * Receives event strings as an OnEventListener, parses each one as JSON into an OFEventCallback,
 * and forwards effectID, the parsed id and the raw string to the registered listener. An event is
 * dropped if the string is empty or fails to parse, if no listener is set, or while effectID is
 * not positive, as with its default of -1. The effect id and listener must therefore be set before
 * events arrive.
 */
package com.yy.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.utils.JsonUtils;

import event.OnEventListener;

/**
 * 当前类的主要功能是接受中间件的事件回调并向上层转发
 */
@Keep
public class OFEventCallBackManager implements OnEventListener {
    private static final String TAG = "OFEventCallBackManager";

    public int effectID = -1;

    public void setEffectID(int effectID) {
        this.effectID = effectID;
    }


    public void setListener(OFEventListener listener) {
        mListener = listener;
    }

    public  OFEventListener mListener;

    @Override
    public void onEvent(String arg) {
        log.Logger.d(TAG,"onEvent :" + arg );
        if (StringUtils.isEmpty(arg)) {
            return;
        }
        OFEventCallback event = JsonUtils.parseJson(arg,OFEventCallback.class);
        if (event == null) {
            return;
        }
        if (mListener != null) {
            if (effectID > 0 ) {
                mListener.onEffectEvent(effectID,event.id,arg);
            }
        }
    }

    public interface OFEventListener {
        void onEffectEvent(int effectId,int eventId ,String arg);
    }
}
