package app.moment;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * UI List 通用 UI数据
 */
public class FeedItem {
    /**
     * Until they are assigned, pinned and liked are false and moment is null.
     */
    public boolean pinned;
    public boolean liked;
    public MomentWrap moment;
}
