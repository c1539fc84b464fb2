/*
 * Gathers the getters through which the editor reaches services supplied from outside, from
 * navigation and media picking to caches and list items. Each getter is marked @Nullable, so every
 * caller has to check for null before use.
 */
package com.yy.bi.videoeditor.interfaces;

import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.serverapi.ServerAPIService;
import com.yy.bi.videoeditor.serviceimage.ServerImageService;

import interceptor.BannerAdLoader;
import interceptor.EditInterceptor;

public interface EditorServices {

   @Nullable
   VideoEditorNavigator getNavigator();

   @Nullable
   ServerImageService getImageService();

   @Nullable
   IMediaPicker getMediaPicker();

   @Nullable
   ThemeProvider createThemeSrv();

   @Nullable
   UserSession getUserSession();

   @Nullable
   ServerAPIService getServerApi();

   @Nullable
   BannerAdLoader getImageDecoder();

   @Nullable
   ToastNotifier getToastNotifier();

   @Nullable
   StatisticsReporter getStatistics();

   @Nullable
   TtsGenerator getTtsGenerator();

   @Nullable
   ValueSource getAppConfig();

   @Nullable
   EventReporter getEventReporter();

   /**
    * Returns the EditorDirectories that supply the temp, output, resource and cache folders.
    */
   @Nullable
   EditorDirectories getFileProvider();

   @Nullable
   ImageProcessor getImageProcessor();

   /**
    * This getter and getImageCache both return an EditInterceptor.
    */
   @Nullable
   EditInterceptor getThumbCache();

   @Nullable
   EditInterceptor getImageCache();

   @Nullable
   ListItemProvider getItemProvider();
}
