/*
 * A SlyMessage reporting a draft operation: its action code, the affected draft ids, and a result
 * code from the constants declared here.
 */
package com.bi.minivideo.draft.event;

import tv.athena.core.sly.SlyMessage;

public class DraftEvent implements SlyMessage {
    //保存草稿
    public static int ACTION_CREATE = 1;
    //删除单个草稿
    public static int ACTION_REMOVE_SINGLE= 2;
    //删除多个草稿
    public static int ACTION_REMOVE_SET = 3;
    //保存
    public static int ACTION_SAVE= 4;
    //成功
    public static int RESULT_SUC = 0;
    //失败
    public static int RESULT_FAIL = 1;

    public int action;
    public long[] draftIds;
    public int result;
}
