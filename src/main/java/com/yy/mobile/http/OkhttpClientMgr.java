/*
 * Keeps one OkHttpClient per integer client type in a singleton registry. A basic client (10 s
 * connect, write and read timeouts, HTTP/1.1 only, at most 4 requests per host) is built lazily
 * and stored under TYPE_BASIC. initOkHttpClient derives a client for any type from that basic
 * client: it adds a HostInterceptor, lets the caller's OkHttpClientBuilder adjust and build it,
 * then stores the result under the type. getOkHttpClient returns the stored client, or the basic
 * one for a type that was never registered. Registering a type again replaces its earlier client.
 */
package com.yy.mobile.http;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * @see Dispatcher#getMaxRequestsPerHost()
 */
public class OkhttpClientMgr {

  /**
   * 默认的HTTP请求类型
   */
  public static final int TYPE_BASIC = 0x01;

  /**
   * 请求返回格式为
   * <pre>
   *  {
   *    "code":0,
   *    "msg":"",
   *    "data":{…}
   *  }
   * </pre>
   */
  public static final int TYPE_BIUGO_OLD_API = 0x02;
  /**
   * 请求返回格式为自定解析
   */
  public static final int TYPE_IMAGE = 0x03;

  /**
   * 上传文本类型
   */
  public static final int TYPE_COMMON_PRARMS_API = 0x04;

  /**
   * 用来进行大文件下载，返回的数据不会缓存到ByteArrayOutputStream
   */
  public static final int TYPE_DOWNLOAD_FILE = 0x05;

  /**
   * BIUgo使用的 下载东西，返回数据为 NoizzFile
   */
  public static final int TYPE_BIUGO_DOWNLOAD_FILE = 0x06;

  /**
   * noizz的HTTP请求类型
   */
  public static final int TYPE_NOIZZ_API = 0x07;

  @IntDef({
      TYPE_BASIC,
      TYPE_BIUGO_OLD_API,
      TYPE_BIUGO_DOWNLOAD_FILE,
      TYPE_NOIZZ_API
  })
  public @interface ClientType {
  }

  /**
   * 单个HOST的最大请求数目为4个
   */
  public static final int DEFAULT_MAX_REQUEST_PRE_HOST = 4;
  /**
   * 默认的socket超时时间
   */
  public static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;
  /**
   * 默认的写入超时时间
   */
  public static final int DEFAULT_WRITE_TIMEOUT = 10 * 1000;
  /**
   * 默认的读取超时时间
   */
  public static final int DEFAULT_READ_TIMEOUT = 10 * 1000;
  /**
   * WiFi环境下网络连接超时时间
   */
  public static final int DEF_WIFI_CONNECT_TIMEOUT = 8 * 1000;
  /**
   * WiFi环境下网络读取超时时间
   */
  public static final int DEF_WIFI_READ_TIMEOUT = 6 * 1000;
  /**
   * 3G环境下网络连接超时时间
   */
  public static final int DEF_3G_CONNECT_TIMEOUT = 10 * 1000;
  /**
   * 3G环境下网络读取超时时间
   */
  public static final int DEF_3G_READ_TIMEOUT = 10 * 1000;
  /**
   * 4G环境下网络连接超时时间
   */
  public static final int DEF_4G_CONNECT_TIMEOUT = 8 * 1000;
  /**
   * 4G环境下网络读取超时时间
   */
  public static final int DEF_4G_READ_TIMEOUT = 6 * 1000;
  /**
   * 4G环境下网络读取超时时间,国内
   */
  public static final int DEF_4G_READ_TIMEOUT_IN = 10 * 1000;
  /**
   * 2G环境下网络连接超时时间
   */
  public static final int DEF_2G_CONNECT_TIMEOUT = 12 * 1000;
  /**
   * 2G环境下网络读取超时时间
   */
  public static final int DEF_2G_READ_TIMEOUT = 15 * 1000;
  /**
   * 未知网络环境下网络连接超时时间
   */
  public static final int DEF_UNKNOWN_CONNECT_TIMEOUT = 10 * 1000;
  /**
   * 未知网络环境下网络读取超时时间
   */
  public static final int DEF_UNKNOWN_READ_TIMEOUT = 12 * 1000;
  /**
   * http 1.1支持
   */
  private static final List<Protocol> DEFAULT_PROTOCOLS = Arrays.asList(Protocol.HTTP_1_1);

  /**
   * Initial capacity 7 gives one slot per TYPE_ constant, 0x01 to 0x07; other int keys still fit
   * because the map grows.
   */
  private ArrayMap<Integer, OkHttpClient> clients = new ArrayMap<>(7);

  private OkhttpClientMgr() {
  }

  /**
   * The instance lives in the nested Holder class, so the JVM creates it once, on the first call
   * here, during class initialization.
   */
  public static OkhttpClientMgr getIns() {
    return Holder.INSTANCE;
  }

  /**
   * Listing only HTTP_1_1 keeps OkHttp from negotiating HTTP/2, so each request uses its own
   * HTTP/1.1 connection.
   */
  private OkHttpClient initDefaultOkHttpClient() {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .connectTimeout(DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
        .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
        .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
        .protocols(DEFAULT_PROTOCOLS);
    return builder.build();
  }

  /**
   * For example, asking for TYPE_NOIZZ_API before initOkHttpClient registered it returns the basic
   * client. If TYPE_BASIC itself was re-registered, that custom client is what unregistered types
   * get.
   */
  public OkHttpClient getOkHttpClient(@ClientType int type) {
    OkHttpClient client = clients.get(type);
    if(client == null) {
      client = getDefaultClient();
    }
    return client;
  }

  private OkHttpClient getDefaultClient() {
    @ClientType int type = TYPE_BASIC;
    OkHttpClient client = this.clients.get(type);
    if(client == null) {
      client = initDefaultOkHttpClient();
      // init BASE OKHTTPClient.
      client.dispatcher().setMaxRequestsPerHost(DEFAULT_MAX_REQUEST_PRE_HOST);
      this.clients.put(type, client);
    }
    return client;
  }

  /**
   * The basic client is created first if needed, because every derived client starts from its
   * settings. Passing TYPE_BASIC here replaces the basic client, and later registrations then
   * start from the replaced one.
   */
  public void initOkHttpClient(@ClientType int type, @NonNull OkHttpClientBuilder builder) {
    OkHttpClient defaultClient = getDefaultClient();
    OkHttpClient client = builder .build(defaultClient
        .newBuilder()
        .addInterceptor(new HostInterceptor()));
    this.clients.put(type, client);
  }

  /**
   * Receives a builder already holding the basic settings and a HostInterceptor. The client it
   * returns is stored unchanged.
   */
  public interface OkHttpClientBuilder {
    OkHttpClient build(OkHttpClient.Builder builder);
  }

  public static class Holder {
    private static final OkhttpClientMgr INSTANCE = new OkhttpClientMgr();

    private Holder() {
    }
  }
}
