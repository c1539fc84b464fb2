/*
 * Groups an annotation that is kept only in source with an empty marker interface that the list
 * binding classes implement.
 */
package com.bi.minivideo.databinding.binding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * binding用例合同
 */
public class BindingContracts {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BindingSourceAnnotation{
    }

    /**
     * binding标记接口
     */
    public interface BindingMarker{}
}
