/*
 * Holds one decoration entry that unmarshall fills from a protocol Unpack. tagNum and iconUrl also
 * carry the Gson keys tag_num and icon_url. The Uint64 and Uint32 fields start as zero-valued
 * objects, so they are non-null before unmarshalling, while the String fields stay null until
 * read. toString includes all thirteen fields.
 */
package app.protocol;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个装饰信息
 */
public class DecorationData implements Marshallable {
    public Uint64 id = new Uint64(0);
    public Uint64 kind = new Uint64(0);
    public Uint32 status = new Uint32(0);
    public Uint32 os = new Uint32(0);

    /**
     * 排列
     */
    public Uint64 sorting = new Uint64(0);
    public Uint64 ctime = new Uint64(0);
    public String title;

    /**
     * Starts as an empty HashMap so unmarshall can fill this instance in place rather than needing
     * a new map.
     */
    public Map<String, String> extendInfo = new HashMap<>();
    @SerializedName("tag_num")
    public String tagNum;
    public String url;
    /**
     * 版本
     */
    public String version;
    /**
     * icon
     */
    @SerializedName("icon_url")
    public String iconUrl;
    public String dpi;

    @Override public void marshall(Pack pack) {
    }

    @Override
    public void unmarshall(Unpack unpack) {
        // The pop order is the wire layout and differs from declaration order: id, tagNum, kind,
        // url, iconUrl, title, dpi, status, os, version, sorting, ctime, then the string map.
        // Swapping any two pops misreads every later value.
        id = unpack.popUint64();
        tagNum = unpack.popString();
        kind = unpack.popUint64();
        url = unpack.popString();
        iconUrl = unpack.popString();
        title = unpack.popString();
        dpi = unpack.popString();
        status = unpack.popUint32();
        os = unpack.popUint32();
        version = unpack.popString();
        sorting = unpack.popUint64();
        ctime = unpack.popUint64();
        UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
    }

    @Override public String toString() {
        return "DecrationData{" +
                "id=" + id +
                ", tagNum='" + tagNum + '\'' +
                ", kind=" + kind +
                ", url='" + url + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", dpi='" + dpi + '\'' +
                ", status=" + status +
                ", os=" + os +
                ", version=" + version +
                ", sorting=" + sorting +
                ", ctime=" + ctime +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
