/*
 * Receives result callbacks from the HeyTap OPPO push client. A successful registration (code 0)
 * reports the registration id to YYPushDeviceInfoHttp and records a success state. It then
 * dispatches the id through TokenStore using the context held by RegisterOppo and notifies any
 * token callback with "oppo:<id>". A failed registration records its code and message in
 * TokenRegisterState. Both registration paths run on PushThreadPool, while the other callbacks
 * only log.
 */
package com.yy.pushsvc.thirdparty;

import com.heytap.msp.push.callback.ICallBackResultService;

import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TokenRegisterState;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.register.RegisterOppo;
import com.yy.pushsvc.services.report.YYPushDeviceInfoHttp;

public class PushOppoRegisterCallBack implements ICallBackResultService
{
    private static final String TAG = "PushOppoRegisterCallBac";


    /**
     * 注册 push 服务的回调
     * @param code 返回码（具体可查看错误码定义）
     * @param content 内容
     */
    @Override
    public void onRegister(final int code, final String content) {
        // Code 0 means success, and content is then the registration id; otherwise content carries
        // the error message.
        if (code == 0) {
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    // 汇报设备信息
                    YYPushDeviceInfoHttp.getInstance().addToken("OPPO" , content);
                    String tokenDetail = "oppo:" + content;
                    PushLog.inst().log(TAG + ".onRegister success, oppo registerId:" + content);
                    // 添加token注册状态信息
                    TokenRegisterState.getInstance().addRegisterTokenState("OPPO", true, null, null);
                    // Takes the context from the RegisterOppo singleton, since this callback has
                    // no context of its own.
                    TokenStore.getInstance().dispatchToken(RegisterOppo.getInstance().getContext(), "OPPO", content);
                    if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                        YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(tokenDetail);
                    }
                }
            });
        }
        else {
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    PushLog.inst().log(TAG + ".onRegister fail, oppo code:" + code + ", msg = " + content);
                    // 添加token注册状态信息
                    TokenRegisterState.getInstance().addRegisterTokenState("OPPO", false, String.valueOf(code), content);
                }
            });
        }
    }

    /**
     * 注销回调
     * @param code 返回码（具体可查看错误码定义）
     */
    @Override
    public void onUnRegister(int code){
        if(code==0){
            PushLog.inst().log(TAG + "注销成功");
        }else{
            PushLog.inst().log(TAG + "注销失败，code = " + code);
        }
    }

    /**
     * 获取push状态的回调：
     * @param code 返回码（具体可查看错误码定义）
     * @param status push状态： op push 状态。0 为开启，1 为关闭
     */
    @Override
    public void onGetPushStatus(int code, int status){
        // Logs healthy only when the call succeeded and push is on; e.g. code 0 with status 1 is
        // logged as abnormal.
        if(code == 0 && status == 0){
            PushLog.inst().log(TAG + "push 状态正常");
        }else{
            PushLog.inst().log(TAG + "push 状态异常: code=" + code + ", status=" + status);
        }
    }

    /**
     * 获取通知状态的回调:
     * @param code 返回码（具体可查看错误码定义）
     * @param status 通知状态： 通知状态。0 为通知总开关开启 1 为通知总开关关闭
     */
    @Override
    public void onGetNotificationStatus(int code, int status){
        // Same rule as push status: both the code and the notification status must be 0 to log as
        // normal.
        if(code == 0 && status == 0){
            PushLog.inst().log(TAG + "通知状态正常");
        }else{
            PushLog.inst().log(TAG + "通知状态异常: code=" + code + ", status=" + status);
        }
    }

    /**
     * 错误回调:
     * @param code 返回码（具体可查看错误码定义）
     * @param message 内容
     */
    @Override
    public void onError(int code, String message){
        PushLog.inst().log(TAG + "error code=" + code + ", msg=" + message);
    }

    /**
     *   设置 push 时间的回调:
     * @param code 返回码（具体可查看错误码定义）
     * @param message 内容
     */
    @Override
    public void onSetPushTime(int code, String message){
        PushLog.inst().log(TAG + "set push time, code=" + code + ", msg=" + message);
    }
}
