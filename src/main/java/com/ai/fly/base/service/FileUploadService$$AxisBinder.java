/*
 * Lets Axis obtain FileUploadService by building a new FileUploadServiceImpl on each
 * buildAxisPoint call.
 */
package com.ai.fly.base.service;

import tv.athena.core.axis.AxisProvider;

public final class FileUploadService$$AxisBinder implements AxisProvider<FileUploadService> {
    @Override
    public FileUploadService buildAxisPoint(Class<FileUploadService> clazz) {
        return new FileUploadServiceImpl();
    }
}
