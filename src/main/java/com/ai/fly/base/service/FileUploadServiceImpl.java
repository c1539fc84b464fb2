/*
 * Uploads files through a single storage backend chosen lazily on first use from the remote config
 * key cloud_brand. The value "gcs", in any letter case, selects GcsUploader after routing its
 * logging to Logger. Any other value, including the default "aliyun", selects AliyunUploader. The
 * choice is cached in uploader, so both upload methods use the same backend for the life of the
 * instance.
 */
package com.ai.fly.base.service;

import app.log.DelegatingLogger;
import app.log.UploadLogger;
import app.log.UploadResult;

import com.dralavo.config.RemoteConfigCenter;
import com.dralavo.storage.upload.aliyun.AliyunUploader;
import com.dralavo.storage.upload.core.Uploader;
import com.dralavo.storage.upload.gcs.GcsUploader;

import app.log.Logger;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = FileUploadService.class)
public class FileUploadServiceImpl implements FileUploadService {

    public Uploader uploader;

    public final Uploader createUploader() {
        String brand = RemoteConfigCenter.INSTANCE.getString("cloud_brand", "aliyun");
        if ("gcs".equalsIgnoreCase(brand)) {
            return createGcsUploader();
        } else if ("aliyun".equalsIgnoreCase(brand)) {
            return AliyunUploader.INSTANCE;
        } else {
            return AliyunUploader.INSTANCE;
        }
    }

    public final Uploader createGcsUploader() {
      // Installs the log delegate before handing out GcsUploader, so its info and debug messages
      // reach Logger.
      DelegatingLogger.INSTANCE.setDelegate(new UploadLogger() {
        @Override
        public void info(@NotNull String tag, @NotNull String message) {
          Logger.i(tag, message);
        }

        @Override
        public void debug(@NotNull String tag, @NotNull String message) {
          Logger.debug(tag, message);
        }
      });
        return GcsUploader.INSTANCE;
    }

    public final void logUploaderName() {
        Uploader uploader = this.uploader;
        if (uploader != null) {
            Logger.i("FileUploadService", uploader.getClass().getName());
        }
    }

    public final Uploader getUploader() {
        Uploader u = uploader;
        if (u != null) {
            return u;
        }
        // The uploader is created once and its class name logged; config changes made later do not
        // switch the backend.
        uploader = createUploader();
        logUploaderName();
        return uploader;
    }

    @Override
    public Observable<UploadResult> uploadFile(String file) {
        return getUploader().uploadFile(file);
    }

    @Override
    public Observable<UploadResult> uploadFileWithProgress(String file) {
        return getUploader().uploadFileWithProgress(file);
    }
}
