/*
 * Maps the final download result to an unzip of the downloaded file. It carries the request's url,
 * filePath, unzipDir and clearDir so that ResourceUnpackMapper can emit them once the unzip
 * succeeds.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import com.dralavo.storage.downloader.RequestResult;

import io.reactivex.ObservableSource;

import io.reactivex.functions.Function;

class ResourceDownloadMapper implements Function<RequestResult, ObservableSource<Object[]>> {

    public final String unzipDir;
    public final boolean clearDir;
    public final String url;
    public final String filePath;

    public ResourceDownloadMapper(String unzipDir, boolean clearDir, String url, String filePath) {
        this.unzipDir = unzipDir;
        this.clearDir = clearDir;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public ObservableSource<Object[]> apply(RequestResult requestResult) throws Exception {
        // The archive opened is requestResult.filePath, while the emitted array carries the
        // filePath given at construction.
        return MaterialResourceHelper.unzipResource(requestResult.filePath, unzipDir, clearDir).map(new ResourceUnpackMapper(this));
    }
}
