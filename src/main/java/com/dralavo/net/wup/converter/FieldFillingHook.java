/*
 * Fills one public field of an outgoing request struct with a default from the subclass. The field
 * is found by name through reflection and is filled only while it is still null.
 */
package com.dralavo.net.wup.converter;

import com.duowan.taf.jce.JceStruct;

import java.lang.reflect.Field;

/**
 * 如果wup的请求结构中满足某个条件的时候才需要添加某个字段
 */
public abstract class FieldFillingHook<T> implements WupHook {

    /** 预处理请求结构 */
    @Override
    public void process(String serviceName, String functionName, JceStruct req) {
        try {
            // getField sees only public fields, inherited ones included, so a wrong or non-public
            // name throws and lands in the catch.
            Field field = req.getClass().getField(getFieldName());
            if (field.get(req) == null) {
                Object defaultValue = createDefaultValue();
                field.set(req, defaultValue);
            }
        } catch (Exception e) {
            // A failure is only printed, and the request goes on with the struct as it was.
            e.printStackTrace();
        }
    }

    /**
     * 要填充的字段
     */
    public abstract String getFieldName();

    /**
     * 填充的默认值
     */
    public abstract T createDefaultValue();
}
