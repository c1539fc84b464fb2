package com.bi.minivideo.main.camera.statistic;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Gson type token for a list of inspirations
class InspirationListType extends TypeToken<List<Inspiration>> {
    /**
     * An empty subclass that captures List<Inspiration> as its generic supertype, so Gson can read
     * the element type at runtime.
     */
    public InspirationListType() {}
}
