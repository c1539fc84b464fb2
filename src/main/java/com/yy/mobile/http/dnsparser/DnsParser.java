/*
 * Decides whether a URL string should go through domain-to-IP conversion, using a blacklist, a
 * whitelist and an on/off switch, all held in static state. needsConvertOnly first rejects exact
 * blacklist matches, then, with the switch off, accepts only URLs containing a whitelist entry;
 * with it on, it accepts anything that is not a bare digits-and-dots string. The fill methods swap
 * a set's whole contents under that set's own lock, the same lock held while it is read.
 * hostConvertToIP currently hands its input back unchanged.
 */
package com.yy.mobile.http.dnsparser;

import java.util.ArrayList;
import java.util.HashSet;

public class DnsParser {

    private static String TAG = "DnsParser";

    /**
     * When false, needsConvertOnly consults only the whitelist; volatile so a change is seen by
     * every calling thread.
     */
    private static volatile boolean sDnsSwitch = true;

    //开关关闭时，只有包含白名单中域名的地址才需要做解析
    private static final HashSet<String> sWhiteHostSet = new HashSet<>();

    //在此名单中的域名均需直接拨url
    private static final HashSet<String> sBlackHostSet = new HashSet<>();

    //存储需要转换为IP的域名
    private static final HashSet<String> sNeedConvertHostSet = new HashSet<>();

    //开关dns解析是否初始化完毕了
    private static volatile boolean sInit = false;

    //是否正在执行初始化
    private static volatile boolean sRunningInit = false;

    /**
     * Replaces the set wholesale; a null or empty list leaves the previous contents in place
     * rather than clearing them.
     */
    private static void fillBlackHostList(final ArrayList<String> hostList) {
        if (hostList != null && hostList.size() > 0) {
            synchronized (sBlackHostSet) {
                sBlackHostSet.clear();
                sBlackHostSet.addAll(hostList);
            }
        }
    }

    private static void fillWhiteHostList(final ArrayList<String> hostList) {
        if (hostList != null && hostList.size() > 0) {
            synchronized (sWhiteHostSet) {
                sWhiteHostSet.clear();
                sWhiteHostSet.addAll(hostList);
            }
        }
    }


    private static boolean isNotIP(String host) {

        if (host.length() < 7 || host.length() > 15 || "".equals(host)) {
            return true;
        }
        //只由数字和点组成的视为IP
        for (int i = 0; i < host.length(); i++) {
            if (host.charAt(i) != '.' && !Character.isDigit(host.charAt(i))) {
                return true;
            }
        }
        return false;
    }



    //对外调用接口，判断是否需要做域名解析
    public static boolean needsConvertOnly(final String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        synchronized (sBlackHostSet) {
            // The blacklist needs an exact match on the whole string, unlike the whitelist below,
            // which matches any substring.
            if (sBlackHostSet.contains(url)) {
                return false;
            }
        }

        //开关关闭时只看白名单
        if (!sDnsSwitch) {
            synchronized (sWhiteHostSet) {
                for (String key : sWhiteHostSet) {
                    // Substring test: an entry "img" accepts every URL that contains "img"
                    // anywhere.
                    if (url.indexOf(key)!=-1) {
                        return true;
                    }
                }
            }
        }
        //不是黑名单,以及不是IP的URL都要做域名解析
        else if (isNotIP(url)) {
            return true;
        }


        return false;
    }

    /**
     * Returns the host unchanged; no lookup is done here.
     */
    public static String hostConvertToIP(final String host) {
        return host;
    }
}
