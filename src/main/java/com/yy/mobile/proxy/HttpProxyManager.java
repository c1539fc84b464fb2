/*
 * Holds one process-wide proxy configuration and pushes it into the app's HTTP stacks. HttpConfig
 * stores flags, timeouts, per-network-type credentials and a list of proxy endpoints. Calling
 * setProxyEnabled on the manager or on HttpConfig does two things: it installs or clears a default
 * java.net Authenticator, and it sets or removes DEFAULT_PROXY and the timeouts on the shared
 * BaseHttpClient parameters. setHttpHeaderProxyAuth adds credential headers to single requests.
 * Endpoints and credentials must already be in HttpConfig when proxying is switched on. Both
 * install steps check isProxyWithAuthEnabled at that moment; if it is false, they apply the
 * no-proxy settings and report failure.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.BaseHttpClient;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.FP;
import tv.athena.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpProxyManager {

    private static final String TAG = "HttpProxyManagerTag";
    /**
     * Created lazily by getInstance. The constructor is public, so other instances, each with its
     * own HttpConfig, can exist beside this one.
     */
    private static HttpProxyManager mInstance;
    public HttpConfig mGlobalHttpConfig = new HttpConfig();

    // singleton style, 不需要销毁实例
    public HttpProxyManager() {
        mGlobalHttpConfig = new HttpConfig();
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static HttpProxyManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpProxyManager();
        }
        return mInstance;
    }

    /**
     * 根据当前网络类型选择代理Ip类型
     */
    private HttpProxyInfo getProxyInfoForNetwork() {
        // Picks the first WAP_HTTP entry when the reported network type is 2. Otherwise, or when
        // no such entry exists, it picks the first NET_HTTP entry. With neither present it returns
        // a blank HttpProxyInfo (ip "" and port 0) instead of null, so callers must check ip.
        // Example: on type 2 with only a NET_HTTP entry, the first loop finds nothing and the
        // NET_HTTP entry is returned.
        int networkType = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
        if (networkType == 2) {
            List<HttpProxyInfo> list = mGlobalHttpConfig.getProxyInfos();
            for (HttpProxyInfo httpProxyInfo : list) {
                if (httpProxyInfo.ipType == ProxyNetType.WAP_HTTP) {
                    return httpProxyInfo;
                }
            }
        }
        List<HttpProxyInfo> list = mGlobalHttpConfig.getProxyInfos();
        for (HttpProxyInfo httpProxyInfo : list) {
            if (httpProxyInfo.ipType == ProxyNetType.NET_HTTP) {
                return httpProxyInfo;
            }
        }
        return new HttpProxyInfo();
    }

    public HttpConfig getGlobalHttpConfig() {
        return mGlobalHttpConfig;
    }

    /**
     * 在net网络可用时也使用代理ip
     */
    private int getProxyNetType() {
        // Maps network type 2 to WAP_HTTP and every other type to NET_HTTP. The result is the key
        // used to look up credentials in authorizationInfos, so credentials must be registered
        // under these two codes to be found.
        int networkType = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
        if (networkType == 2) {
            return ProxyNetType.WAP_HTTP;
        }
        return ProxyNetType.NET_HTTP;
    }

    /**
     * These codes serve both as HttpProxyInfo.ipType and as keys of HttpConfig's credential map.
     * No method here selects the TCP codes.
     */
    public class ProxyNetType {
        public static final int NET_HTTP = 200;
        public static final int WAP_HTTP = 100;
        public static final int NET_TCP = 201;
        public static final int WAP_TCP = 101;
    }

    public static class ProxyInfo implements Serializable {
        public String ip = "";
        public int port = 0;
        public String username = "";
        public String password = "";
        public int ipType = 0;

        public ProxyInfo() {
        }

        public ProxyInfo(String iIP, int iPort, String iUsername, String iPwd, int iType) {
            ip = iIP;
            port = iPort;
            username = iUsername;
            password = iPwd;
            ipType = iType;
        }

        /**
         * Username and password are left out of the text.
         */
        public String toString() {
            StringBuilder sbResult = new StringBuilder();
            sbResult.append("ProxyInfo").append("{");
            sbResult.append("ip:").append(ip).append(";");
            sbResult.append("port:").append(port).append(";");
            sbResult.append("ipType:").append(ipType).append(";");
            sbResult.append("}");
            return sbResult.toString();
        }
    }

    public static class HttpProxyInfo {
        public String ip = "";
        public int port = 0;
        public int ipType = 0;

        public HttpProxyInfo() {
        }

        /**
         * Arguments come as ip, type, port, which differs from the ip, port, type order of the
         * fields.
         */
        public HttpProxyInfo(String iIP, int iType, int iPort) {
            ip = iIP;
            ipType = iType;
            port = iPort;
        }
    }

    public class AuthInfo {
        public String userName = "";
        public String passWord = "";
    }

    /**
     * A non-static inner class, so each instance is bound to its HttpProxyManager. The connection
     * and socket timeouts (30000 and 60000 ms) apply only while a proxy is installed.
     * normalTimeout (10000 ms) is used for both when no proxy is installed.
     */
    public class HttpConfig {
        private boolean isProxyEnabled = false;
        private boolean isAuthorizationEnabled = false;
        private int connectionTimeout = 30000;
        private int socketTimeout = 60000;
        private int normalTimeout = 10000;
        private Map<Integer, AuthInfo> authorizationInfos =
                new HashMap<Integer, AuthInfo>();
        private List<HttpProxyInfo> proxyInfos = new ArrayList<HttpProxyInfo>();

        private void setAuthorizationEnabled(boolean enabled) {
            isAuthorizationEnabled = enabled;
        }

        /**
         * userName and passWord must be Base64 text, because both install paths decode them with
         * Base64.NO_WRAP before use. A second call for the same netType replaces the first pair.
         */
        public void addAuthorizationInfo(int netType, String userName, String passWord) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.userName = userName;
            authInfo.passWord = passWord;
            authorizationInfos.put(netType, authInfo);
        }

        public Map<Integer, AuthInfo> getAuthorizationInfos() {
            return authorizationInfos;
        }

        public int getConnectionTimeout() {
            return connectionTimeout;
        }

        public int getNormalTimeout() {
            return normalTimeout;
        }

        /**
         * Returns the field itself, so callers add HttpProxyInfo entries by mutating this list.
         */
        public List<HttpProxyInfo> getProxyInfos() {
            return proxyInfos;
        }

        public int getSocketTimeout() {
            return socketTimeout;
        }

        public boolean isAuthorizationEnabled() {
            return isAuthorizationEnabled;
        }

        public boolean isProxyEnabled() {
            return isProxyEnabled;
        }


        public boolean isProxyWithAuthEnabled() {
            // All four must hold: the proxy flag, the authorization flag, at least one credential
            // pair and at least one endpoint. setProxyEnabled always sets both flags to the same
            // value.
            return (isProxyEnabled && isAuthorizationEnabled && authorizationInfos.size() > 0 && proxyInfos.size() > 0);
        }

        public void setConnectionTimeout(int timeout) {
            connectionTimeout = timeout;
        }

        public void setNormalTimeout(int timeout) {
            normalTimeout = timeout;
        }

        public boolean setProxyEnabled(boolean enabled) {
            // Both flags are set before the install steps, because each step checks
            // isProxyWithAuthEnabled. setHttpClientProxy runs before the && reads urlResult, so
            // both steps always run. The result is true only when both succeed.
            MLog.info(TAG, "setProxyEnabled enable = " + enabled);
            isProxyEnabled = enabled;
            setAuthorizationEnabled(enabled);
            // set http/url proxy
            boolean urlResult = setHttpUrlConnectionProxyAuth(enabled);
            MLog.info(TAG, "setProxyEnabled result = " + urlResult);
            return setHttpClientProxy(enabled) && urlResult;
        }

        public void setSocketTimeout(int timeout) {
            socketTimeout = timeout;
        }
    }

    private boolean setHttpUrlConnectionProxyAuth(boolean enabled) {
        // Returns true when the authenticator with decoded credentials is installed, and also when
        // disabling. Returns false when enabling with incomplete configuration or with no
        // credentials for the current network type.
        MLog.info(TAG, "setHttpUrlConnectionProxyAuth " + enabled);
        if (enabled && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            int netType = getProxyNetType();
            AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);
            if (authInfo != null) {
                // Credentials are decoded once here and captured by the authenticator. A later
                // addAuthorizationInfo therefore has no effect on it until setProxyEnabled runs
                // again.
                final String username = new String(Base64.decode(authInfo.userName.getBytes(),
                        Base64.NO_WRAP));
                final String password = new String(Base64.decode(authInfo.passWord.getBytes(),
                        Base64.NO_WRAP));
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(username, password.toCharArray());
                    }
                });
                return true;
            }

            MLog.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
        } else {
            // An Authenticator with no override answers every challenge with null, which replaces
            // any earlier credentials.
            Authenticator.setDefault(new Authenticator() {

            });
        }
        // Reached when enabling fails (returns false) and after clearing when disabling (returns
        // true).
        return !enabled;
    }

    public boolean setHttpClientProxy(boolean enabled) {
        HttpParams httpParams = null;
        try {
            // Any exception while obtaining the shared client counts as a failed install.
            httpParams = BaseHttpClient.getHttpClient().getParams();
        } catch (Exception e) {
            MLog.error(TAG, "setHttpClientProxy error! " + e);
            return false;
        }

        if (httpParams == null) {
            return false;
        }

        if (enabled && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            // 设置proxy
            HttpProxyInfo proxyInfo = getProxyInfoForNetwork();
            if (proxyInfo != null && !FP.empty(proxyInfo.ip)) {
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        mGlobalHttpConfig.getConnectionTimeout());
                HttpConnectionParams.setSoTimeout(httpParams,
                        mGlobalHttpConfig.getSocketTimeout());
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyInfo.ip, proxyInfo.port));
                MLog.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + proxyInfo.ip
                        + " port = " + proxyInfo.port);
                return true;
            }
            MLog.info(TAG, "skip set httpParams DEFAULT_PROXY");
        } else {
            MLog.info(TAG, "set httpParams DEFAULT_PROXY");

            // Disabling, or enabling without complete configuration, drops the proxy and uses
            // normalTimeout for both connect and read, 10000 ms each by default.
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    mGlobalHttpConfig.getNormalTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, mGlobalHttpConfig.getNormalTimeout());
            httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        return !enabled;
    }

    /**
     * 如果启用proxy需要设置代理相关
     *
     * @param request http请求
     */
    public void setHttpHeaderProxyAuth(Request request) {
        // Only gates logging. Whether headers are added is decided by isProxyWithAuthEnabled
        // below.
        boolean isDebug = mGlobalHttpConfig.isProxyEnabled;
        if (request != null && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            int netType = getProxyNetType();
            AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);
            if (authInfo != null) {
                String userName = new String(Base64.decode(authInfo.userName, Base64.NO_WRAP));
                String passWord = new String(Base64.decode(authInfo.passWord, Base64.NO_WRAP));
                if (null != request.getHeaders()) {
                    // Headers are merged in place only when the request already has a header map.
                    // putAll overwrites any header with the same name.
                    UnicomAuthInfo unicomAuthInfo = new UnicomAuthInfo(userName, passWord);
                    // 联通proxy需要是授权认证
                    request.getHeaders().putAll(unicomAuthInfo.getHttpProxyAuthInfo());
                    if (isDebug) {
                        MLog.debug(TAG, "add proxy header, netType = " + netType);
                    }
                }
            } else {
                if (isDebug) {
                    MLog.warn(TAG, "skip set authorization,can't find.");
                }
            }
        } else {
            if (isDebug) {
                MLog.info(TAG, "skip set authorization, disabled or empty info.");
            }
        }
    }

    public boolean setProxyEnabled(boolean enable) {
        MLog.info(TAG, "setProxyEnabled " + enable);
        // Delegates to HttpConfig.setProxyEnabled after logging and returns its combined result.
        return mGlobalHttpConfig.setProxyEnabled(enable);
    }

}
