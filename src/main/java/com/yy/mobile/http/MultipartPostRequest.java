/*
 * Builds the POST body of an upload request as multipart/form-data, with one text field per
 * parameter value, from the request's single-valued and array parameters; the upload plumbing and
 * listeners come from AbstractUploadRequest.
 */
package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends parameters as the form fields of a multipart/form-data body.
 */
public class MultipartPostRequest<T> extends AbstractUploadRequest<T> {

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener l, ResponseErrorListener el) {
        super(url, requestParam, l, el);
    }

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener l, ResponseErrorListener el, ProgressListener pl) {
        super(url, requestParam, l, el, pl);
    }

    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Single-valued parameters go first, each as one field.
        for (Map.Entry<String, String> entry : mRequestParam.getUrlParams().entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // An array parameter becomes one field per value, all under the same key; for example
        // ids=[1,2] gives two ids fields.
        for (Map.Entry<String, List<String>> entry : mRequestParam.getUrlParamsWithArray().entrySet()) {
            for (String value : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), value);
            }
        }
        return builder.build();
    }
}
