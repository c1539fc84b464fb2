package app.moment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Moment视频分类列表
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CategoryType {
}
