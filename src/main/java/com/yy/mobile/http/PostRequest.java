/*
 * Sends the request parameters as an application/x-www-form-urlencoded POST body; everything else
 * comes from AbstractUploadRequest. Single-valued parameters are written first, then the
 * array-valued ones, so a key in both maps appears twice.
 */
package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<Response> extends AbstractUploadRequest {

  public PostRequest(String baseUrl, RequestParam requestParam, ResponseListener responseListener, ResponseErrorListener errorListener) {
    super(baseUrl, requestParam, responseListener, errorListener);
  }

  public PostRequest(String baseUrl, RequestParam requestParam, ResponseListener responseListener, ResponseErrorListener errorListener, ProgressListener progressListener) {
    super(baseUrl, requestParam, responseListener, errorListener, progressListener);
  }

  public PostRequest(String baseUrl, RequestParam requestParam, ResponseListener responseListener, ResponseErrorListener errorListener, ProgressListener progressListener, RetryPolicy retryPolicy) {
    super(baseUrl, requestParam, responseListener, errorListener, progressListener, retryPolicy);
  }

  @Override
  public RequestBody getRequestBody() {
    FormBody.Builder builder = new FormBody.Builder();
    // FormBody.Builder percent-encodes each key and value, so raw strings go in unchanged.
    for (Map.Entry<String, String> entry : mRequestParam.getUrlParams().entrySet()) {
      builder.add(entry.getKey(), entry.getValue());
    }
    // An array-valued parameter sends one field per element. Empty lists add no field. For
    // example, ids=[3,5] is posted as ids=3&ids=5.
    for (final Map.Entry<String, List<String>> entry : mRequestParam.getUrlParamsWithArray().entrySet()) {
      for (String value : entry.getValue()) {
        builder.add(entry.getKey(), value);
      }
    }
    // With both maps empty this builds an empty form with zero-length content.
    return builder.build();
  }

}
