package com.dralavo.net.wup.converter;

import com.duowan.taf.jce.JceStruct;

/**
 * Retrofit支持返回的结构
 *
 */
public class WupResult<T extends JceStruct> {
    /** 返回码 */
    public int code;
    /** 返回数据 */
    public T data;
}
