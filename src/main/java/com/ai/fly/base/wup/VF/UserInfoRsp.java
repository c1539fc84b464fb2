/*
 * Response body wrapping a single UserProfile under tag 0; readFrom decodes it through a shared
 * static prototype, and writeTo emits it only when it is present.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserInfoRsp extends JceStruct implements Cloneable {

    public UserProfile tProfile = null;

    /**
     * Built on the first readFrom and shared by all instances, this object only serves as the
     * template passed to the stream; the value the stream returns is what lands in tProfile.
     */
    public static UserProfile cache_tProfile;


    public UserInfoRsp() {
    }

    public UserInfoRsp(UserProfile tProfile) {
        this.tProfile = tProfile;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.UserInfoRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserInfoRsp";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jd = new JceDisplayer(sb, l);
        jd.display(this.tProfile, "tProfile");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        UserInfoRsp t = (UserInfoRsp) o;
        // With one field, equality reduces to comparing tProfile, and hashCode yields 31+h, where
        // h is that field's hash.
        return JceUtil.equals(this.tProfile, t.tProfile);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.tProfile)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tProfile == null) {
            cache_tProfile = new UserProfile();
        }

        this.tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);
    }

    /**
     * When tProfile is null nothing is written, so the encoded struct is empty and a reader gets
     * whatever readFrom yields for a missing tag 0.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.tProfile) {
            _os.write(this.tProfile, 0);
        }

    }

}
