/*
 * Abstract error report whose public type, error type and description fields are printed by
 * toString, with the two enums shown as ordinals.
 */
package com.bi.basesdk.core.alertmonitor;

public abstract class AlertEvent {

    /**
     * 错误事件类型.
     */
    public AlertEvent.AlertEventType type;

    /**
     * 错误事件错误类型.
     */
    public AlertEvent.AlertEventErrorType errorType;

    /**
     * 错误事件描述.
     */
    public String description;

    /**
     * 错误详细信息.
     * @return 返回详细信息
     */
    @Override
    public String toString() {
        // Ordinals follow declaration order; for example FUNCTION with UPLOAD_LOG_FAIL prints
        // "mAlertEventType:1, mAlertEventErrorType:3". A null type or errorType throws
        // NullPointerException here.
        return "mAlertEventType:" + type.ordinal()
                + ", mAlertEventErrorType:" + errorType.ordinal()
                + ", mAlertEventDesc:" + description;
    }

    public enum AlertEventType {
        PROTOCOL,
        FUNCTION
    }

    /**
     * Adding or reordering these constants shifts the ordinals that toString reports.
     */
    public enum AlertEventErrorType{
        PROTOCOL_NOT_ACK,
        PROTOCOL_RESULT_ABNORMAL,
        UPLOAD_VIDEO_FAIL,
        UPLOAD_LOG_FAIL,
        TRANS_CODE_FAIL,
        RECORD_VIDEO_FAIL,
        PLAY_VIDEO_FAIL,
        EDIT_VIDEO_FAIL,
        RECORD_AUDIO_FAIL,
        DOWNLOAD_MUSIC_FAIL,
        TRANSCODE_VIDEO_STATISTIC,
        SEND_PM_FAIL,
        SYNC_PM_FAIL,
        PM_BLOCK_SOMEONE_FAIL,
        PM_UPDATE_SWITCH_FAIL,
        PM_QUERY_BLOCK_FAIL,
        PM_QUERY_MASTER_BLOCK_FAIL;
    }
}
