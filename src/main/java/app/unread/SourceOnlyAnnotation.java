/*
 * Declares two annotations that are kept only in source, so neither reaches class files or runtime
 * reflection.
 */
package app.unread;

/**
 * 仅在源码级别保留的注解
 *
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
public @interface SourceOnlyAnnotation {

    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    @interface NestedSourceAnnotation {
    }
}
