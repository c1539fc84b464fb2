/*
 * Sends a string body in a POST through either the Apache HttpEntity path or the OkHttp
 * RequestBody path. Body, content type and charset start as empty, application/octet-stream and
 * utf-8, and callers set them before the request runs.
 */
package com.yy.mobile.http;

import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StringPostRequest<T> extends AbstractUploadRequest {

	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
	public static final String DEFAULT_CHARSET = "utf-8";

	public String mJsonString = "";
	public String mContentType = DEFAULT_CONTENT_TYPE;
	public String mCharset = DEFAULT_CHARSET;

	public StringPostRequest(String url, RequestParam param, ResponseListener l, ResponseErrorListener el) {
		this(url, param, l, el, null);
	}

	public StringPostRequest(String url, RequestParam param, ResponseListener l, ResponseErrorListener el, ProgressListener pl) {
		super(url, param, l, el, pl);
	}

	@Override
	public HttpEntity getPostEntity() {
		// Returns null after logging if the charset is not supported.
		StringEntity reqEntity = null;
		try {
			// Encoded with mCharset, which is also sent as the
			// Content-Encoding header.
			reqEntity = new StringEntity(mJsonString, mCharset);
			reqEntity.setContentType(mContentType);
			reqEntity.setContentEncoding(mCharset);

		} catch (UnsupportedCharsetException e) {
			HttpLog.e(e, "StringPostRequest create StringEntity error.");
		}

		return reqEntity;
	}

	@Override
	public RequestBody getRequestBody() {
		// A Content-Type header on the request replaces mContentType and overwrites the field, so
		// a later getPostEntity uses it too; the charset is always appended, for example
		// "application/json;charset=utf-8".
		if (getHeaders().get("Content-Type") != null && getHeaders().get("Content-Type").toString() != "") {
			mContentType = getHeaders().get("Content-Type").toString();
		}
		return RequestBody.create(MediaType.parse(mContentType + ";charset=" + mCharset), mJsonString);
	}

	public void setString(String jsonString) {
		mJsonString = jsonString;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public void setCharset(String charset) {
		mCharset = charset;
	}
}
