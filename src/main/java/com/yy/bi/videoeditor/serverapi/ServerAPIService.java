/*
 * Declares three server calls: submit a request built from a token and an input config, query a
 * task by its ID, and upload a file.
 */
package com.yy.bi.videoeditor.serverapi;

import com.yy.bi.videoeditor.pojo.InputBean;

import java.io.File;

import response.ApiResponse;
import response.MakeResponse;
import response.UploadResponse;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface ServerAPIService {

    ApiResponse requestApi(String token, InputBean.ServerInputCfg serverInputCfg);

    MakeResponse query(String taskID);

    UploadResponse upload(File file);


}
