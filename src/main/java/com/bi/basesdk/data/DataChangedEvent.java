/*
 * Sly message carrying an entity class, the affected entities, and whether they were put or
 * removed.
 */
package com.bi.basesdk.data;

import java.util.Collection;

import tv.athena.core.sly.SlyMessage;

public class DataChangedEvent implements SlyMessage {
    public State state;
    public Class clazz;
    public Collection entities;

    public DataChangedEvent(Class clazz, Collection entities, State state) {
        this.clazz = clazz;
        this.entities = entities;
        this.state = state;
    }

    public static enum State {
        PUT,
        REMOVE
    }
}
