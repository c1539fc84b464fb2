package com.dralavo.net.wup.converter;

import com.duowan.taf.jce.JceStruct;

/**
 * wup请求拦截器, 用来修改在表达定义后, 对传入的req字段进行增加或修改的地方
 *
 */
public interface WupHook {

    /**
     * 预处理req字段结构, 对替换serviceName, functionName以及部分参数进行操作
     *
     * @param serviceName 服务名
     * @param functionName 接口名
     * @param req 原始req请求结构
     */
    void process(String serviceName, String functionName, JceStruct req);
}
