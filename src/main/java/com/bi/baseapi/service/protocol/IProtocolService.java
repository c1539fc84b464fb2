package com.bi.baseapi.service.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The protocol service; its connection status values are marked with {@link Status}.
 */
public interface IProtocolService {

    /**
     * Marks an int that holds a protocol service status.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {
    }
}
