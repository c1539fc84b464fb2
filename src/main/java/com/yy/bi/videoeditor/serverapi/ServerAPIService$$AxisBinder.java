/*
 * Returns a new ServerApiRepositoryImpl each time ServerAPIService is built through this
 * AxisProvider binding.
 */
package com.yy.bi.videoeditor.serverapi;

import com.ai.fly.biz.material.edit.localvideoedit.report.ServerApiRepositoryImpl;

import tv.athena.core.axis.AxisProvider;

public final class ServerAPIService$$AxisBinder implements AxisProvider<ServerAPIService> {
   @Override
   public  ServerAPIService buildAxisPoint(Class<ServerAPIService> point) {
         return new ServerApiRepositoryImpl();
    }
}
