/*
 * Returns a new ServerImageRepository each time ServerImageService is built through this
 * AxisProvider binding, so callers get that implementation.
 */
package com.yy.bi.videoeditor.serviceimage;

import com.ai.fly.biz.material.edit.localvideoedit.report.ServerImageRepository;

import tv.athena.core.axis.AxisProvider;

public final class ServerImageService$$AxisBinder implements AxisProvider<ServerImageService> {
   @Override
   public  ServerImageService buildAxisPoint(Class<ServerImageService> point) {
         return new ServerImageRepository();
    }
}
