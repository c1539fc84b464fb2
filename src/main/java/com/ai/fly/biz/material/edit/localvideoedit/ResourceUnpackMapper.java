/*
 * Replaces the unzip step's placeholder item with {url, filePath, unzipDir}, read from the
 * ResourceDownloadMapper it holds.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import io.reactivex.functions.Function;

class ResourceUnpackMapper implements Function<Object, Object[]> {

    public final ResourceDownloadMapper mapper;

    public ResourceUnpackMapper(ResourceDownloadMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Object[] apply(Object o) throws Exception {
        return new Object[] { mapper.url, mapper.filePath, mapper.unzipDir };
    }
}
