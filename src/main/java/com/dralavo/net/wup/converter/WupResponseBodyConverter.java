/*
 * Decodes a UniPacket response body into the return type the factory recorded. An Integer return
 * gives just the packet's return code. A JceStruct return gives the struct stored under the
 * response key, and a WupResult return carries both. Decoding problems in parseReturnCode and
 * parseStruct are logged instead of thrown. Callers therefore see the sentinel code or a null
 * struct rather than an exception.
 */
package com.dralavo.net.wup.converter;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import com.dralavo.log.GourdLog;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class WupResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /** 回应信息 */
    public ResponseInfo responseInfo;

    public WupResponseBodyConverter(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // bytes() reads the whole body into memory, and the packet must be decoded before any
        // lookup.
        byte[] buff = value.bytes();
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.decode(buff);
        // Checked first because a return code needs no response key, so the annotations are not
        // scanned.
        if (Integer.class.isAssignableFrom(responseInfo.rawType)) {
            return (T) parseReturnCode(packet);
        }
        String rspName = null;
        // The first @WupResponseParam found is used; if it is missing or its value is empty, the
        // key falls back to "tRsp".
        for (Annotation annotation : responseInfo.annotations) {
            if (annotation instanceof WupResponseParam) {
                rspName = ((WupResponseParam) annotation).value();
                break;
            }
        }
        if (WupStrings.isEmpty(rspName)) {
            rspName = "tRsp";
        }
        // JceStruct is tested before WupResult, and any other raw type returns null.
        if (JceStruct.class.isAssignableFrom(responseInfo.rawType)) {
            return (T) parseStruct(packet, rspName, (Class<JceStruct>) responseInfo.itemType);
        } else if (WupResult.class.isAssignableFrom(responseInfo.rawType)) {
            // 兼容返回JceResult
            WupResult<JceStruct> result = new WupResult<>();
            // 返回码
            result.code = parseReturnCode(packet);
            // 返回数据
            result.data = parseStruct(packet, rspName, (Class<JceStruct>) responseInfo.itemType);
            // code is always set, because parseReturnCode returns a boxed int and never null. data
            // is null when the struct could not be decoded.
            return (T) result;
        }
        return null;
    }

    /**
     * 解析返回码
     *
     * @param packet Wup包结构
     * @return 返回码
     */
    public final Integer parseReturnCode(UniPacket packet) {
        // -1000000 stays in code when nothing is read under the empty key or reading throws, and
        // it then triggers a log. A decoded code equal to this value is also logged as a failure.
        int code = -1000000;
        Throwable e = null;
        try {
            Integer codeInteger = packet.getByClass("", 0);
            if (codeInteger != null) {
                code = codeInteger;
            }
        } catch (Throwable ex) {
            e = ex;
        }
        if (code == -1000000) {
            // A plain message is logged when nothing threw, and one with the exception attached
            // when something did; both name the packet's servant and function.
            if (e == null) {
                GourdLog.tag("WupConverter")
                        .log("解析wup返回码失败 service=%s function=%s",
                                packet.getServantName(),
                                packet.getFuncName());
            } else {
                GourdLog.tag("WupConverter")
                        .logException(e, "解析wup返回码失败 service=%s function=%s",
                                packet.getServantName(),
                                packet.getFuncName());
            }
        }
        return code;
    }

    /**
     * 解析结构
     *
     * @param packet   Wup包结构
     * @param rspName  参数字段
     * @param itemType 结构类
     * @return 解析后的结构
     */
    public final JceStruct parseStruct(UniPacket packet, String rspName, Class<JceStruct> itemType) {
        JceStruct rspData = null;
        Throwable e = null;
        try {
            // A fresh instance is passed to getByClass, so itemType needs an accessible no-arg
            // constructor. A failure here leaves rspData null, and that gets logged.
            rspData = itemType.newInstance();
            rspData = packet.getByClass(rspName, rspData);
        } catch (Throwable ex) {
            e = ex;
        }
        // null covers both a missing entry and a thrown exception, and it is returned to the
        // caller as is.
        if (rspData == null) {
            if (e == null) {
                GourdLog.tag("WupConverter")
                        .log("解析wup响应结构失败 service=%s function=%s",
                                packet.getServantName(),
                                packet.getFuncName());
            } else {
                GourdLog.tag("WupConverter")
                        .logException(e, "解析wup响应结构失败 service=%s function=%s",
                                packet.getServantName(),
                                packet.getFuncName());
            }
        }
        return rspData;
    }

}
