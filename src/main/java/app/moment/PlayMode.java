package app.moment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 重复播放模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayMode {
}
