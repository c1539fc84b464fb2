package app.moment;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * UI List 通用 UI数据
 */
public class FeedItem {
    /**
     * Until they are assigned, isNew and downloaded are false and moment is null.
     */
    public boolean isNew;
    public boolean downloaded;
    public MomentWrap moment;
}
