/*
 * Holds one page of moments with its session id, next-page id, description and title, built from
 * either response type or from explicit values.
 */
package app.moment;

import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;

import java.util.List;

public class VideoCategoryList {
    public final long sessionId;
    public final long nextId;
    public final String description;
    public final String title;
    public final List<MomentWrap> moments;

    public VideoCategoryList(long sessionId, MomListByCateRsp rsp) {
        this.sessionId = sessionId;
        nextId = rsp.lNextId;

        description = rsp.sDesc;
        title = rsp.sTitle;
        // Stores the response's own list reference, so later changes to that list show through
        // this object.
        moments = rsp.vMomWrap;
    }

    public VideoCategoryList(long sessionId, MomentListRsp rsp) {
        this.sessionId = sessionId;
        nextId = rsp.lNextId;

        // The list response carries no description or title, so both become empty strings rather
        // than null.
        description = "";
        title = "";
        moments = rsp.vMomWrap;
    }

    public VideoCategoryList(long sessionId, long nextId, String description, String title, List<MomentWrap> moments) {
        this.sessionId = sessionId;
        this.nextId = nextId;
        this.description = description;
        this.title = title;
        this.moments = moments;
    }
}
