/*
 * Holds an image location as a path plus a list of candidate domains, filled from JSON by the Gson
 * field names. Each domain has a host, supported protocols, a query suffix and sizes. Two static
 * settings, set together by enableQuicImage, steer selection for every instance. sHostDomain
 * filters hosts in findValidDomain, and sEnableQuicImage decides whether findValidScheme may pick
 * quic. Equality compares path and domains by value, using collectionEqual for the lists.
 */
package com.bi.baseapi.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import app.log.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * 图片资源链接对象 网络返回对象格式例子
 *
 * [{
 * "domain": [
 * {
 * "host": "img.example/subjectPic/img/long.png",
 * "protocol": ["quic", "https", "http"],
 * "append": "?w={width}&h={height}",
 * "size": [25, 50, 75, 100]
 * }
 * ],
 * "path": "/subjectPic/img/long.png?w={width}&h={height}"
 * }
 * ]
 * <p>
 * domain字段
 * 1，host 域名;
 * 2，protocol 支持的协议列表，按 findValidScheme 的顺序匹配;
 * 3，append 拼接在 path 后的参数;
 * 4，size 可选尺寸.
 * <p>
 * quic 协议通过 ImageResource.enableQuicImage 开启.
 */
@Keep
public class ImageResource implements Serializable {

    private static String TAG = "ImageResource";
    public static final String BITMAP_SCALE_SIZE = "bitmap_scale_size";

    /**
     * Shared by all instances and changed only through enableQuicImage. While it is false, quic is
     * never chosen as a scheme.
     */
    private static boolean sEnableQuicImage = false;
    private static String sHostDomain = "image-cdn.example";
    private Boolean isValidResource = null;

    /**
     * Compares lists with nulls allowed: two nulls are equal, and a null against a non-null is
     * not. Otherwise the first list's equals decides, so element order matters for Lists.
     */
    private static <T> boolean collectionEqual(Collection<T> first, Collection<T> second) {
        if (first == null) {
            return second == null;
        } else {
            return first.equals(second);
        }
    }

    @Keep
    public static class Domain implements Serializable {
        private static final String QUIC = "quic";
        private static final String HTTP = "http";
        private static final String HTTPS = "https";
        /**
         * Preference order for findValidScheme. The first entry of this array that appears in the
         * server's protocol list wins, whatever that list's own order is.
         */
        private static final String[] QUIC_VALID_SCHEMES = new String[]{QUIC, HTTP, HTTPS};
        private static final String[] QUIC_INVALID_SCHEMES = new String[]{HTTP, HTTPS};

        @SerializedName("host")
        public String host;

        @SerializedName("protocol")
        public List<String> protocols;

        @SerializedName("append")
        public String append;

        @SerializedName("size")
        public List<Integer> size;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof Domain)) {
                return false;
            }
            Domain other = (Domain) obj;
            return TextUtils.equals(host, other.host) && collectionEqual(protocols, other.protocols) && TextUtils.equals(append, other.append) && collectionEqual(size, other.size);
        }

        public String findValidScheme() {
            // With no protocols listed, falls back to plain http.
            if (protocols == null || protocols.isEmpty()) {
                return HTTP;
            }
            // Example: for protocols ["HTTPS","quic"] with quic disabled, the scan tries http and
            // then https. It matches "HTTPS" ignoring case and returns lower-case "https". With
            // quic enabled it returns "quic".
            String[] lowerCaseSchemes = sEnableQuicImage ? QUIC_VALID_SCHEMES : QUIC_INVALID_SCHEMES;

            for (String protocolStr : lowerCaseSchemes) {
                for (String secondProtocolString : protocols) {
                    // 优先判断
                    if (protocolStr.equalsIgnoreCase(secondProtocolString)) {
                        return protocolStr;
                    }
                }
            }
            return HTTP;
        }

        @Override
        public String toString() {
            return "Domain{" +
                    "host='" + host + '\'' +
                    ", protocols=" + protocols +
                    ", append='" + append + '\'' +
                    ", size=" + size +
                    '}';
        }
    }

    @SerializedName("domain")
    public List<Domain> domains;

    @SerializedName("path")
    public String path;

    /**
     * Sets both statics at once. A null or empty hostDomain makes findValidDomain accept any
     * non-empty host.
     */
    public static void enableQuicImage(boolean flag, String hostDomain) {
        sEnableQuicImage = flag;
        sHostDomain = hostDomain;
        Logger.i("ImageResourceLoader", "EnableQuicImage: %s Host:%s", flag, hostDomain);
    }


    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ImageResource)) {
            return false;
        }
        // 相等不比较isValidResource
        ImageResource other = (ImageResource) obj;
        return TextUtils.equals(path, other.path) && collectionEqual(domains, other.domains);
    }

    /**
     * 找到有效的地址
     */
    public Domain findValidDomain(List<Domain> domains) {
        // Scans the argument, not the domains field, and a null list throws NullPointerException.
        // Domains with an empty host or no protocols are skipped, and the first remaining one
        // whose host contains sHostDomain is returned; otherwise null. Example: host
        // "img.example/subjectPic/img/long.png" does not contain "image-cdn.example", so it is
        // skipped.
        for (Domain sDomain : domains) {
            if (TextUtils.isEmpty(sDomain.host)) {
                continue;
            }
            if (sDomain.protocols != null && sDomain.protocols.size() > 0) {
                // 未指定域名时接受任意host，否则host需包含指定域名
                if (TextUtils.isEmpty(sHostDomain) || sDomain.host.contains(sHostDomain)) {
                    return sDomain;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        try {
            // The concatenation iterates the domains list. If that list changes during the
            // iteration, the ConcurrentModificationException is swallowed and an empty string is
            // returned.
            return "ImageResource{" +
                    "path='" + path + '\'' +
                    ", domains=" + domains +
                    ", isValidResource=" + isValidResource +
                    '}';
        } catch (java.util.ConcurrentModificationException e) {
            return "";
        }

    }

}
