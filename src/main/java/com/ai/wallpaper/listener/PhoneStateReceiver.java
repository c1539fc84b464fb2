/*
 * Turns telephony broadcasts into calls on a single optional listener. An outgoing-call broadcast
 * maps to onOutgoingCall. Any other intent is sorted by its EXTRA_STATE into ringing, off-hook or
 * idle.
 */
package com.ai.wallpaper.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * While this is null, every event is dropped, because each dispatch checks it first.
     */
    public CallStateListener listener;

    public void setListener(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The state is read for every intent but is only used when the action is not an outgoing
        // call. A missing or unknown state dispatches nothing.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        //呼出电话时
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            if (listener != null)
                listener.onOutgoingCall();
        } else {
            //来电
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                if (listener != null)
                    listener.onRinging();
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                if (listener != null)
                    listener.onOffHook();
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                if (listener != null)
                    listener.onIdle();
            }
        }

    }

    public interface CallStateListener {

        // 响铃时
        void onRinging();

        // 通话时
        void onOffHook();

        // 呼叫时
        void onOutgoingCall();

        // 空闲时
        void onIdle();

    }

}
