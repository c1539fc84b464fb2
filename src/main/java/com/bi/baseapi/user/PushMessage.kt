package com.bi.baseapi.user

/**
 * @Description  客户端收到服务器的通知
 */
data class PushMessage (
    //消息类型
    var messageType: Int,
    //透传消息的信息
    var data: String,
    //字符串描述
    var desc: String,
    //目标服务器名
    var serverName: String,
    //协议请求方法
    var methodName: String,
    //指定要发送的 header 内容 
    var headers: Map<String, String>
)
