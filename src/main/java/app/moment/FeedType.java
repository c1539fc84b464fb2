package app.moment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频来源类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FeedType {
}
