/*
 * Hosts a video preview child fragment and a user-input child fragment, installs GPU filter
 * effects on the preview player, builds its audio tracks, and exports the edited result to an mp4.
 * onCreate stores the options from the fragment arguments in an activity-scoped view model.
 * onActivityCreated then finds both children by tag and runs initialize, which checks the filter
 * version, loads the material, starts the preview and binds the input callbacks. The player's
 * onPrepared callback and each input path change rebuild effects and audio. saveVideo hands the
 * player's filter session to the exporter, and state such as the audio track list and game data
 * map is shared between preview and export.
 */
package com.yy.bi.videoeditor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.dralavo.commonutil.util.FileCopyUtil;
import com.dralavo.commonutil.util.StringUtils;
import com.zalsaza.api.process.AudioExtractor;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.gpuimagefilter.filter.GpuFilter;
import com.zalsaza.gpuimagefilter.utils.FilterMessageKeys;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoExportBean;
import com.yy.bi.videoeditor.export.ExportObserver;
import com.yy.bi.videoeditor.export.ExportVideoHandler;
import com.yy.bi.videoeditor.interfaces.EditorCallback;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.bi.minivideo.main.camera.record.presenter.orangefilter.OFEventCallback;
import com.yy.bi.videoeditor.orangefilter.OFParamMerger;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.pojo.uiinfo.FaceMeshConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.MultiMappingModel;
import com.yy.bi.videoeditor.pojo.uiinfo.MusicConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;
import com.yy.bi.videoeditor.util.FaceDetectUtils;
import com.yy.bi.videoeditor.util.VideoConfigUtils;
import com.yy.bi.videoeditor.utils.CommonUtils2;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.JsonUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import facedetect.FaceFrameResult;
import app.log.Logger;
import com.yy.bi.videoeditor.ui.PlaybackListener;
import session.RecordSessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the preview's completion and preview listener; setupPreview registers it, so onPrepared,
 * onFinish and the playback callbacks arrive from the preview fragment.
 */
public class VideoEditFragment extends VEBaseFragment implements PlaybackListener, EditorCallback {

  /**
   * Obtained in onCreate from a ViewModelProvider scoped to the host activity, so its options and
   * edit bean are shared by all code using that activity's provider.
   */
  public VideoEditViewModel viewModel;

  /**
   * Looked up by tag in onActivityCreated. Most preview-related methods dereference it directly,
   * so it must be set before they run.
   */
  public VideoPreviewFragment previewFragment = null;
  /**
   * Also looked up by tag in onActivityCreated. It supplies input validity, multi-image and video
   * counts for effect mapping, and the input paths behind the path-change callback.
   */
  public UserInputFragment inputFragment;
  /**
   * Set in onViewCreated and used only by isPreviewVisible to test whether the preview is on
   * screen.
   */
  public View previewContainer;

  /**
   * Receives onPlayingChanged after input binding and onCompleted before the activity finishes
   * from the version dialog. Each call is skipped while it is null.
   */
  public EditStateListener stateListener;

  /**
   * Application context captured in onCreate. It is used to build the exporter and the
   * VideoProcessor and to locate the disk cache directory, so neither holds the activity.
   */
  public Context appContext;
  /**
   * Created in setupPreview. Until then saveVideo returns without exporting, and cancelSave and
   * onDestroy skip disposal.
   */
  public ExportVideoHandler exporter;

  //背景音乐和魔法拍摄音频集合
  public final TextTrackList audioTrackManager = new TextTrackList();
  /**
   * Becomes true in onPrepared. onPause and onResume query the player's playing state only after
   * this is set.
   */
  public boolean previewPrepared = false;
  /**
   * Combines the resource path, the input paths and the face-detect files into the input hash
   * passed to every effect.
   */
  public final OFParamMerger orangeFilterHelper = new OFParamMerger();
  /**
   * Set when onPause paused a playing preview. onResume uses it to bring playback back and then
   * always clears it.
   */
  public boolean resumeOnVisible = false;

  /**
   * Game data reported by effects, keyed by effect id as a decimal string. setupEffectCallback
   * empties it when a new effect is registered, and a successful export hands it to the caller's
   * observer.
   */
  public final Map<String, String> gameDataMap = new HashMap<>();
  /**
   * Attached to every OFEventCallBackManager created in setupEffectCallback, so events from the
   * installed effect land in onEffectCallback.
   */
  public OFEventCallBackManager.OFEventListener effectListener = this::onEffectCallback;
  /**
   * Destination of the latest export. saveVideo deletes the file at this path before choosing a
   * new timestamped name, so each save removes the previous output.
   */
  public String outputPath;

  /**
   * Stores only game-data events; other event types are dropped. A later value for the same effect
   * overwrites the earlier one, e.g. effect 3 reporting twice leaves only the second value under
   * key "3".
   */
  private void onEffectCallback(int effectId, int ofEventType, String value) {
    if (ofEventType == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
      this.gameDataMap.put(effectId + "", value);
    }
  }

  /**
   * Progress and the start, stop and release notifications are no-ops; this fragment reacts to
   * onPrepared and onFinish instead.
   */
  @Override
  public void onProgress(long progress, long duration) {
  }

  public void onPlaybackStart() {
  }

  public void onPlaybackStop() {
  }

  public void onPlaybackRelease() {
  }

  /**
   * The options travel under "KEY_OPTIONS", which onCreate reads back and requires to be non-null.
   * putSerializable needs the options object to be Serializable.
   */
  public static VideoEditFragment newInstance(VideoEditOptions options) {
    final VideoEditFragment fragment = new VideoEditFragment();
    final Bundle args = new Bundle();
    args.putSerializable("KEY_OPTIONS", options);
    fragment.setArguments(args);
    return fragment;
  }


  /**
   * Resumes the preview player when it exists; used after a failed or cancelled export and when
   * the preview becomes visible again.
   */
  public void resumePreview() {
    if (previewFragment != null) {
      previewFragment.resume();
    }
  }

  /**
   * Resets the preview player. startPreviewEffect and the path-change callback call this right
   * after pausing when the preview is visible.
   */
  @Override
  public void onFinish() {
    if (previewFragment != null) {
      previewFragment.reset();
    }
  }

  /**
   * Exports only when the inputs pass validation (with a toast on failure) and setupPreview has
   * created the exporter. Otherwise it returns silently without calling the observer.
   * previewFragment must be set, because its duration and filter session are read unguarded.
   */
  public void saveVideo(final boolean watermark,
      final ExportObserver<String> observer) {
    if (!checkInputValuesValidity(true)
        || exporter == null) {
      return;
    }

    // Stops the preview's repeated rendering before export. Failure or cancel paths call
    // resumeIfVisible to get the preview going again.
    if (previewFragment != null) {
      previewFragment.stopRepeatRender();
    }

    deleteFile(outputPath);

    final VideoExportBean videoExportBean = new VideoExportBean();
    // The output name is appended directly to outputVideoPath, so the folder value needs its
    // trailing separator. For example "/x/out/" plus a time string T gives "/x/out/T.mp4".
    FileUtils.ensureFolderExists2(viewModel.getOptions().outputVideoPath);
    videoExportBean.dstPath =
        outputPath = viewModel.getOptions().outputVideoPath + CommonUtils2.getCurrentTimeString() + ".mp4";
    videoExportBean.videoDuration = previewFragment.getDuration();
    videoExportBean.videoEditBean = viewModel.getEditBean();
    // Only a requested watermark sets the flag to 1; otherwise the bean keeps its default.
    if (watermark) {
      videoExportBean.watermark = 1;
    }
    // The user id is copied only when positive, so a zero or negative uid leaves the bean's
    // default in place.
    long uid = VeServices.getInstance().getUserInfo().getUid();
    if (uid > 0) {
      videoExportBean.userId = uid;
    }
    if (viewModel.getOptions().videoOutputBean != null) {
      videoExportBean.setVideoBitrate(viewModel.getOptions().videoOutputBean.bps);
    }

    // Wraps the caller's observer to add logging, preview resumption and statistics. Every forward
    // tolerates a null observer, so the wrapper alone still drives reporting.
    final ExportObserver<String> observerWrapper = new ExportObserver<String>() {
      @Override
      public void onFailure2(Throwable throwable) {
          Logger.error("VideoEditFragment", "saveVideo onFailure", throwable);
        // Export stopped repeat rendering, so a failure restarts the preview if it is on screen
        // before the caller is told.
        resumeIfVisible();
        if (observer != null) {
          observer.onFailure2(throwable);
        }

        VeServices.getInstance().getStatistics()
          .reportEvent("MaterialLocalVideoEditResultFail", viewModel.getOptions().materialName);
        VeServices.getInstance().getReport().reportEvent("素材本地化视频制作",
          viewModel.getOptions().materialName, "生成视频失败，错误：" + throwable.toString());
      }

      @Override
      public void onProgress2(int progress) {
        if (observer != null) {
          observer.onProgress2(progress);
        }
      }

      @Override
      public void onSuccess2(String filePath) {
        if (observer != null) {
          // A null result path is passed on as an empty string, together with the game data
          // collected from the effect callback during preview.
          observer.onResultWithStats(filePath == null ? "" : filePath, gameDataMap);
        }
        reportMaterialResult();
      }

      @Override
      public void onSubscribe(Disposable d) {
        if (observer != null) {
          observer.onSubscribe(d);
        }
      }
    };

    Logger.info("VideoEditFragment", "saveVideo videoExportBean=%s", videoExportBean.toString());

    // The player's filter session carries the effects installed by startPreviewEffect, so the
    // export renders the same effects as the preview. The listener chooses the audio source just
    // before export starts.
    exporter.export(previewFragment.getPlayerFilterSession(),
        videoExportBean, observerWrapper, new ExportVideoHandler.ExportResultListener() {

          /**
           * 设置背景音和魔法拍摄音
           */
          @Override
          public void onExportBegin(VideoExportBean videoExportBean) {
            // Uses a single full-length track as plain background music; otherwise it attaches the
            // preview's mixed audio file. For example, one background track from 0 to 10000000 on
            // a 15000 duration video gives a non-empty path.
            String singleAudioPath = findSingleAudioPath();
            if (singleAudioPath.length() > 0) {
              Logger.info("VideoEditFragment", "close mix audio, use background music");
              videoExportBean.videoEditBean.bgMusicPath = singleAudioPath;
            } else if (previewFragment != null
                && !previewFragment.isDetached() && videoExportBean != null) {
              videoExportBean.magicAudioFilePath = previewFragment.getAudioFilePath();
            }
          }
        });
  }

  public void seekPreview(int seekTime) {
    if (previewFragment != null) {
      previewFragment.seekTo(seekTime);
    }
  }

  /**
   * 填充每一帧的音频速率
   */
  public void fillRhythmData(MediaSampleExtraInfo sampleExtraInfo) {
    // Reads 512 float samples from the preview and narrows each to a byte after scaling by 255.
    // For example, 0.5 becomes 127, while 1.0 becomes 255, which the byte cast turns into -1.
    if (previewFragment == null || sampleExtraInfo == null) {
      return;
    }
    final float[] bytes = new float[512];
    final byte[] translateBytes = new byte[512];
    previewFragment.readFrameData(bytes, 512);
    for (int i = 0; i < 512; i++) {
      float f = bytes[i];
      translateBytes[i] = (byte) (f * 255);
    }
    sampleExtraInfo.setRhythmFrequencyData(translateBytes);
  }

  /**
   * Synchronized because both onPrepared and the path-change callback reach it. All effects are
   * cleared first, so each call leaves only what this pass installs. It returns early, leaving the
   * filter empty, when there is no filter session or no effect path. The first effect path is
   * always the main effect.
   */
  public final synchronized void startPreviewEffect(boolean isAutoPlayWithStart) {
    Logger.info("VideoEditFragment", "startPreviewEffect isAutoPlayWithStart=%d", isAutoPlayWithStart ? 1 : 0);
    final GpuFilter gpuFilter = previewFragment.getPlayerFilterSession();
    if (gpuFilter == null) {
      return;
    }
    gpuFilter.clear();
    int filterTime = previewFragment.getDuration();
    //设置特效
    List<String> extraEffects = getEffectPaths();
    if (extraEffects.size() <= 0) {
      return;
    }
    String path = extraEffects.get(0);

    VideoEditBean.VideoType videoType = viewModel.getEditBean().videoPlayInfo.type;
    // Transition videos switch the session into transition mode and feed the compositor JSON, GL
    // transition functions and an optional mask taken from the first video config to a type 23
    // effect.
    if (videoType == VideoEditBean.VideoType.TRANSITION_VIDEO) {
      RecordSessionManager.setTransitionMode(true);
      Map<Integer, Object> params = new HashMap<>();
      params.put(1, path);
      List<VideoEffectConfig> videoList = viewModel.getEditBean().videoConfig.videos;
      if (videoList.size() > 0) {
        String mask = videoList.get(0).filePath;
        params.put(128, viewModel.getResAbsolutePath(mask));
      }
      putTransitionJson(params);
      // Parameters are set on the id returned by addEffect, so the effect must be added before it
      // can be configured.
      int effectID = gpuFilter.addEffect(23, "-1");
      gpuFilter.setEffectParams(effectID, params);
      String resAbsolutePath;
      // A second effect path, when present, is installed as its own effect on top of the
      // transition. It gets the input hash and, if face mesh is configured, the avatar image,
      // model and output paths.
      if (extraEffects.size() > 1) {
        resAbsolutePath = extraEffects.get(1);
        params = new HashMap<>();
        params.put(1, resAbsolutePath);
        Map<String, Object> faceParams = new HashMap<>();
        Map<String, Object> avatarParams = new HashMap<>();
        avatarParams.put(FilterMessageKeys.START_TIME, 0L);
        avatarParams.put(FilterMessageKeys.INPUT_HASH, buildInputHash());
        // 换脸数据加入到2d素材中
        if (viewModel.getEditBean().facemeshConfig != null) {
          FaceMeshConfig facemeshConfig = viewModel.getEditBean().facemeshConfig;
          avatarParams.put("key_face_mesh_avatar_imagepath",
              viewModel.getResAbsolutePath(
                  facemeshConfig.avatarImagePath));
          avatarParams.put("key_face_mesh_avatar_modelpath",
              viewModel.getResAbsolutePath(
                  facemeshConfig.avatarModelPath));
          avatarParams.put("key_face_mesh_avatar_outputfile",
              viewModel.getResAbsolutePath(
                  facemeshConfig.avatarOutputFile));
        }
        params.put(64, new long[]{0L, 999999L});
        params.put(2, faceParams);
        params.put(8, avatarParams);
        // needFrequency chooses effect type 8 for the second effect; otherwise type 14 is used.
        effectID =
            viewModel.getEditBean().needFrequency ? gpuFilter.addEffect(8, "-1")
                : gpuFilter.addEffect(14, "-1");
        gpuFilter.setEffectParams(effectID, params);
      }
    } else {
      int effectID;
      // With needModeling, an effect is installed only when auto-playing; otherwise this branch
      // adds nothing after the clear.
      if (viewModel.getEditBean().needModeling) {
        Logger.info("VideoEditFragment", "startPreviewEffect needModeling");
        if (isAutoPlayWithStart) {
          showLoadingText(null, null);
          effectID = gpuFilter.addEffect(8, "-1");
          Map<String, Object> frequencyParams = new HashMap<>();
          // Copies avatar.jpg to a name stamped with the current millis in inputResourcePath, so
          // each run points the effect at a new file. A failed copy is only logged, and the new
          // path is still passed on.
          File avatar = new File(viewModel.getResAbsolutePath("avatar.jpg"));
          String avatarTmp = String.format(Locale.US, "%s%savatar%d.jpg",
              viewModel.getOptions().inputResourcePath, File.separator, System.currentTimeMillis());
          try {
            FileUtils.copyFileByPath(avatar.getPath(), avatarTmp);
          } catch (IOException e) {
            Logger.error("VideoEditFragment", "startPreviewEffect copyFile failed.", e);
          }

          frequencyParams.put("mFaceMeshAvatarImagePath",
              avatarTmp);
          frequencyParams.put("mFaceMeshAvatarModelPath",
              viewModel.getOptions().inputResourcePath + "/model/fitfacemesh");
          Context ctx = appContext;
          // The "avataroutfile" directory under the disk cache is emptied one level deep, deleted
          // and recreated. The effect's output file is "<dir>/out".
          File avatarDirectorty = FileUtils.getDiskCacheDir(ctx);
          File outputDir = new File(String.format(Locale.US,
              "%s%s%s", avatarDirectorty.getPath(), File.separator, "avataroutfile"));
          if (outputDir.exists()) {
            File[] subFiles = outputDir.listFiles();
            if (subFiles != null) {
              for (File subFile : subFiles) {
                FileCopyUtil.delete(subFile);
              }
            }
            FileCopyUtil.delete(outputDir);
          }
          outputDir.mkdirs();
          frequencyParams.put("mFaceMeshAvatarOutPutFile",
              outputDir + File.separator + "out");

          Map<Integer, Object> allParams = new HashMap<>();
          allParams.put(1, path);
          allParams.put(8, frequencyParams);
          gpuFilter.setEffectParams(effectID, allParams);
        }
      } else {
        Map<Integer, Object> allParams = new HashMap<>();
        allParams.put(1, path);

        Map<String, Object> filterParams = new HashMap<>();
        // One random value from 0 to 99 is shared by every listed key. For example, Math.random
        // returning 0.4237 gives 42 for each key.
        if (viewModel.getEditBean().randomFilterParams.size() > 0) {
          Logger.info("VideoEditFragment", " load randomFilterParam:" + viewModel.getEditBean().randomFilterParams);
          int value = (int) (Math.random() * 100);
          for (String key : viewModel.getEditBean().randomFilterParams) {
            filterParams.put(key, value);
          }
        }

        Map<String, Object> faceParams = new HashMap<>();
        // The detect file name is appended to inputResourcePath without a separator. A null
        // detection result leaves the face parameters without a detect entry.
        if (!TextUtils.isEmpty(viewModel.getEditBean().faceDetectFile)) {
          final FaceFrameResult detectFaceInfo = FaceDetectUtils.detectFaceInfo(
              String.format(Locale.US, "%s%s", viewModel.getOptions().inputResourcePath,
                  viewModel.getEditBean().faceDetectFile));
          if (detectFaceInfo != null) {
            faceParams.put(FilterMessageKeys.FACE_DETECT_RESULT, detectFaceInfo);
          }
        }

        //处理一个视频或者多个视频
        int type = 14;
        List<VideoEffectConfig> videoList = viewModel.getEditBean().videoPlayInfo.videoList;
        // Type selection: first match wins. MERGED_VIDEO gives 21 and a non-empty VIDEO_LIST gives
        // 20, each with the video list as JSON. needFrequency gives 8 with the duration, and
        // face-detect files give 20 with an empty JSON list. With no face mesh config, 14 stays
        // with the pair [0, duration]; otherwise it is 8 with face mesh setup. A VIDEO_LIST with
        // an empty list and needFrequency true therefore gets 8.
        if (videoType == VideoEditBean.VideoType.MERGED_VIDEO) {
          type = 21;
          allParams.put(64, JsonUtils.toJson(videoList));
        } else {
          if (videoType == VideoEditBean.VideoType.VIDEO_LIST
              && videoList.size() > 0) {
            type = 20;
            allParams.put(64, JsonUtils.toJson(videoList));
          } else if (viewModel.getEditBean().needFrequency) {
            type = 8;
            allParams.put(64, filterTime);
          } else if (!TextUtils.isEmpty(viewModel.getEditBean().faceDetectFile)
              || viewModel.getEditBean().faceDetectFiles.size() > 0) {
            type = 20;
            List<VideoEffectConfig> mList = new ArrayList<>();
            allParams.put(64, JsonUtils.toJson(mList));
          } else if (viewModel.getEditBean().facemeshConfig == null) {
            allParams.put(64, new long[]{0L, filterTime});
          } else {
            type = 8;
            setupPreviewAudioFaceMesh();
            allParams.put(64, filterTime);
            FaceMeshConfig facemeshConfig = viewModel.getEditBean().facemeshConfig;
            faceParams.put("key_face_mesh_avatar_imagepath",
                viewModel.getResAbsolutePath(
                    facemeshConfig.avatarImagePath));
            faceParams.put("key_face_mesh_avatar_modelpath",
                viewModel.getResAbsolutePath(
                    facemeshConfig.avatarModelPath));
            faceParams.put("key_face_mesh_avatar_outputfile",
                viewModel.getResAbsolutePath(
                    facemeshConfig.avatarOutputFile));
          }
        }
        // Start time 0 and the input hash are added to the face parameters on every path through
        // this branch.
        allParams.put(2, filterParams);
        faceParams.put(FilterMessageKeys.START_TIME, 0L);
        faceParams.put(FilterMessageKeys.INPUT_HASH, buildInputHash());

        allParams.put(8, faceParams);
        // add effect
        effectID = gpuFilter.addEffect(type, "-1");
        // Registering the callback before setEffectParams puts the callback manager into the same
        // parameter map. It also clears the game data, which only this branch collects.
        setupEffectCallback(effectID, allParams);
        gpuFilter.setEffectParams(effectID, allParams);
      }
    }

    // When visible and auto-playing, the player is paused and then reset through onFinish. When
    // not visible it is paused, and also sought to 0 when auto-playing. When visible without
    // auto-play nothing changes.
    if (isPreviewVisible(new Rect())) {
      if (isAutoPlayWithStart) {
        onCancel2();
        onFinish();
      }
    } else {
      onCancel2();
      if (isAutoPlayWithStart) {
        seekPreview(0);
      }
    }
  }

  /**
   * Stops the preview player; initialize uses this when the options disable auto-play.
   */
  public void resetPreview() {
    if (previewFragment != null) {
      previewFragment.stop();
    }
  }

  /**
   * Reports the success statistic with the material name, id and source, a fixed "0" engine value
   * and "material_edit" as origin.
   */
  public final void reportMaterialResult() {
    HashMap<String, String> params = new HashMap<>();
    params.put("material_name", viewModel.getOptions().materialName);
    params.put("material_id", viewModel.getOptions().materialId);
    params.put("sdkEngine", "0");
    params.put("from", "material_edit");
    params.put("material_source_from", String.valueOf(viewModel.getOptions().sourceFrom));
    VeServices.getInstance().getStatistics().onEvent("MaterialLocalVideoEditResultSuccess", params);
  }

  /**
   * Builds a new callback manager bound to this effect id and routes it to effectListener. Game
   * data from any previous effect is discarded.
   */
  public final void setupEffectCallback(int effectId, Map<Integer, Object> allParams) {
    final OFEventCallBackManager eventCallBackManager = new OFEventCallBackManager();
    eventCallBackManager.setEffectID(effectId);
    eventCallBackManager.setListener(effectListener);
    allParams.put(16, eventCallBackManager);
    this.gameDataMap.clear();
  }

  /**
   * Returns a path only when exactly one track exists, it starts at 0 and it ends at or after the
   * video duration; otherwise it returns an empty string. setupBackgroundMusic adds its track from
   * 0 to 10000000, so a material with only background music and a shorter video qualifies.
   */
  public final String findSingleAudioPath() {
    int videoDuration = previewFragment.getDuration();
    if (audioTrackManager.items.size() == 1) {
      TextTrackList.TimedText track = audioTrackManager.items.get(0);
      if (track.startTime == 0 && track.endTime>= videoDuration) {
        return track.text;
      }
    }
    return "";
  }

  /**
   * Stores the compositor JSON and a {"gl_functions":[...]} string of GL sources. Each source is
   * read from the transition's path when set, else from its name resolved in the resource folder.
   * Empty sources are skipped, but indexes keep the remaining ones at their transition's position.
   * A JSONException leaves the functions entry unset.
   */
  public final void putTransitionJson(Map<Integer, Object> allParams) {
    VideoConfig videoBean = viewModel.getEditBean().videoConfig;
    String jsonStr = videoBean.getCompositorJson(
        viewModel.getOptions().inputResourcePath);
    allParams.put(32, jsonStr);
    Logger.info("VideoEditFragment", "transitionJson = " + jsonStr);

    // 转场 GL 函数配置
    JSONArray glFuncArray = new JSONArray();
    JSONObject transitionObj = new JSONObject();
    try {
      List<VideoConfig.GLTransition> trans = videoBean.transitions;
      for (int index = 0; index < trans.size(); index++) {
        VideoConfig.GLTransition gltrans = trans.get(index);
        String content;
        if ((gltrans.path == null) || (gltrans.path.isEmpty()) ){
          content = FileUtils.readAsString(viewModel.getResAbsolutePath(gltrans.name));
        }else{
          content = FileUtils.readAsString(gltrans.path);
        }
        if (!StringUtils.isEmpty(content)) {
          glFuncArray.put(index, content);
        }
      }
      transitionObj.put("gl_functions", glFuncArray);
      allParams.put(512, transitionObj.toString());
    } catch (JSONException e) {
      Logger.error("VideoEditFragment", "videoTransitionSetting crash " + e.toString());
    }
  }

  /**
   * Resumes the preview if visible and then disposes the running export, if any.
   */
  public void cancelSave() {
    Logger.info("VideoEditFragment", "cancelSave");
    resumeIfVisible();
    if (exporter != null) {
      exporter.dispose();
    }
  }

  /**
   * 确认Orange Filter引擎支持此次特效渲染
   */
  public final boolean checkOrangeFilterVersion() {
    if (this.viewModel.isOrangeFilterUpToDate()) {
      return true;
    }
    //提示升级至最新版本
    final VideoEditException ex = new VideoEditException(
        getString(R.string.video_editor_orange_filter_effect),
        new Exception("orange filter version is " +
            "low to effect version")
    );
    VeServices.getInstance().getReport().reportEvent("素材本地化视频制作",
      viewModel.getOptions().materialName, ex.toString());
    final Activity currentAct = getActivity();
    if (currentAct == null) {
      return false;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(currentAct,
        R.style.Theme_AppCompat_Light_Dialog);
    builder.setMessage(R.string.video_editor_orange_filter_version);
    builder.setNegativeButton(R.string.video_editor_cancel,(dialog, which) -> finishActivity(currentAct, dialog, which));

    builder.setPositiveButton(R.string.video_editor_confirm,(dialog, which) -> pauseAndFinish(currentAct, dialog, which));
    builder.show();
    return false;

  }

  /**
   * The dialog and button arguments exist only to match the click listener shape and are not used.
   */
  public static void finishActivity(Activity currentAct, DialogInterface dialog, int which) {
    currentAct.finish();
  }

  private void pauseAndFinish(Activity currentAct, DialogInterface dialog, int which) {
    if (stateListener != null) {
      stateListener.onCompleted();
    }
    currentAct.finish();
  }

  /**
   * Returns false when the input fragment is absent; otherwise the input fragment decides, showing
   * a toast only when asked.
   */
  public boolean checkInputValuesValidity(boolean showToast) {
    if (inputFragment == null) {
      return false;
    }
    return inputFragment.checkInputValuesValidity(showToast);
  }

  /**
   * A null or empty path is ignored, so the first save with no earlier output deletes nothing.
   */
  public final void deleteFile(String path) {
    if (!TextUtils.isEmpty(path)) {
      FileUtils.deleteFileSafely(new File(path));
    }
  }


  /**
   * Collects every input path in list order: multi image and video inputs add each of their paths,
   * other types add their single path, and a null type is skipped. For example, an image "a"
   * followed by a multi_image with "b" and "c" gives [a, b, c] before merging.
   */
  public final String buildInputHash() {
    List<String> inputImageUrls = new ArrayList<>();
    for (InputBean input : viewModel.getOptions().inputBeanList) {
      if (input.type == null) {
        continue;
      }
      switch (input.type) {
        case "multi_image":
        case "multi_video":
          for (InputMultiBean path : input.getMultiPath()) {
            inputImageUrls.add(path.path);
          }
          break;
        default:
          inputImageUrls.add(input.path);
          break;
      }
    }
    return orangeFilterHelper.mergeParams(viewModel.getOptions().inputResourcePath, inputImageUrls,
        viewModel.getEditBean().faceDetectFiles);
  }


  /**
   * Ending the edit cancels pending work and dismisses through the base fragment.
   */
  @Override
  public void onFinishEdit() {
    cancelPendingAndDismiss();
  }

  /* ****** public api  ****** */

  public void restartPreview() {
    if (previewFragment != null) {
      previewFragment.releasePlayer();
    }
  }

  @Nullable
  public String getFirstVideoPath() {
    return inputFragment != null ? inputFragment.getFirstVideoPath() : null;
  }

  @Nullable
  public MusicBean getInputMusic() {
    return inputFragment != null ? inputFragment.getInputMusic() : null;
  }

  /**
   * Collects the main video effect followed by any multi-video effects. When effect mapping is on,
   * the first mapping whose image and video counts match the current inputs replaces the whole
   * list with its single effect. This needs inputFragment whenever mapping is enabled.
   */
  public final List<String> getEffectPaths() {
    List<String> effects = new ArrayList<>();
    // input bean effects
    if (!StringUtils.isEmpty(viewModel.getOptions().videoInputBean.videoEffect)) {
      effects.add(viewModel.getResAbsolutePath(viewModel.getOptions().videoInputBean.videoEffect));
    }
    if (viewModel.getOptions().videoInputBean.multiVideoEffect != null) {
      for (String effectid : viewModel.getOptions().videoInputBean.multiVideoEffect) {
        effects.add(viewModel.getResAbsolutePath(effectid));
      }
    }
    // multi mapping effect
    if (viewModel.getEditBean().useEffectMapping) {
      int imageCount = inputFragment.getInputMultiImageCount();
      int videoCount = inputFragment.getInputMultiVideoCount();
      for (MultiMappingModel multiMapping : viewModel.getEditBean().multiMapping) {
        if (multiMapping.imageCount == imageCount && multiMapping.videoCount == videoCount) {
          effects.clear();
          effects.add(viewModel.getResAbsolutePath(multiMapping.effectPath));
          break;
        }
      }
    }
    return effects;
  }

  @Nullable
  public List<String> getInputImages() {
    return inputFragment != null ? inputFragment.getInputImages() : null;
  }

  /**
   * Requires previewFragment; onPause and onResume call it only after previewPrepared is set.
   */
  public boolean isPlaying() {
    return previewFragment.isPlaying();
  }

  public final void commitMaterial() {
    viewModel.applyInputs();
  }

  public final void prepareMaterial() {
    viewModel.loadMaterial();
  }

  /**
   * Rhythm materials mute the preview and install a listener that fills each sample with frame
   * data from fillRhythmData.
   */
  public final void setupFrequency() {
    if (viewModel.getEditBean().needFrequency) {
      previewFragment.setMuted(true);
      previewFragment.setMediaInfoListener(new RhythmSampleListener());
    }
  }

  /**
   * Order matters. The version check can stop everything, and material and effects are loaded
   * before the preview starts. setupPreview creates the exporter and starts the player before
   * bindUserInput hands the video view to the inputs. Inputs are applied after binding, and the
   * mapped duration is set last.
   */
  public final void initialize() {
    if (!checkOrangeFilterVersion()) {
      return;
    }
    prepareMaterial();
    prepareEffects();
    setupPreview();
    bindUserInput();
    if (!viewModel.getOptions().isAutoPlay) {
      resetPreview();
    }
    commitMaterial();
    updateMultiMappingDuration();
  }

  /**
   * Configures the input fragment and its path-change callback, then initializes it. A
   * VideoEditException from this setup is shown as a toast and reported instead of propagating.
   */
  public final void bindUserInput() {
    try {
      VideoEditOptions options = viewModel.getOptions();

      inputFragment.setMaterialInfo(options.materialId, options.materialName);
      inputFragment.setInputList(options.inputBeanList);
      inputFragment.setInputResourcePath(options.inputResourcePath);
      inputFragment.setCallback(new PathChangeListener() {
        @Override
        public void preChanged() {
          // Pauses playback before the input changes so the preview does not run on stale inputs.
          onCancel2();
        }

        @Override
        public void onPathChanged(@Nullable String path) {
          // Resets the session and reapplies inputs. A resolvable path that exists becomes the new
          // source video; a missing file only shows a toast. Transition videos always reload the
          // current source. Effects, background music and extra audio are then rebuilt. Only when
          // no video was loaded here does it refresh playback directly.
          RecordSessionManager.reset();
          commitMaterial();
          boolean ret = false;
          if (!TextUtils.isEmpty(path)) {
            String resAbsolutePath = viewModel.getResAbsolutePath(path);
            if (new File(resAbsolutePath).exists()) {
              viewModel.getEditBean().srcVideoPath = resAbsolutePath;
              previewFragment.setVideoPath(resAbsolutePath);
              ret = true;
            } else {
              VeServices.getInstance().getToast().showText(
                  getString(R.string.video_editor_video_no_find, path));
            }
          }
          final VideoEditBean.VideoType type =
              viewModel.getEditBean().videoPlayInfo.type;
          if (type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            previewFragment.setVideoPath(viewModel.getEditBean().srcVideoPath);
            ret = true;
          }
          //更新MultiMapping的时长
          updateMultiMappingDuration();
          prepareEffects();
          setupBackgroundMusic();
          setupMagicAudioTracks();
          if (!ret) {
            // Test materials skip effect installation and only pause, then reset or seek, matching
            // the visibility handling at the end of startPreviewEffect.
            if (viewModel.getOptions().isTestMaterial) {
              if (isPreviewVisible(new Rect())) {
                onCancel2();
                onFinish();
              } else {
                onCancel2();
                seekPreview(0);
              }
            } else {
              startPreviewEffect(true);
            }
          }
        }
      });
      final Map<String, Object> extras = new HashMap<>();
      // Gives the input fragment the preview's video view under "DATA_VIDEO_VIEW" before init
      // runs.
      extras.put("DATA_VIDEO_VIEW", previewFragment.getVideoView());
      inputFragment.setExtras(extras);
      inputFragment.init();

      if (stateListener != null) {
        // Reports whether the preset inputs are already valid, without a toast.
        stateListener.onPlayingChanged(checkInputValuesValidity(false));
      }
    } catch (VideoEditException e) {
      e.printStackTrace();

      VeServices.getInstance().getToast().showText(e.getUiTips());
      VeServices.getInstance().getStatistics()
        .reportEvent("MaterialLocalVideoInputComponentFail", e.toString());
      VeServices.getInstance().getReport().reportEvent("素材本地化视频制作UI输入器操作",
        viewModel.getOptions().materialName, e.toString());
      VeServices.getInstance().getReport().reportError(e);
    }
  }


  /**
   * Turns off soft encoding and hands the model paths to SdkConfig. Missing models are only
   * logged, and the null or empty array is still passed on.
   */
  public final void setupPreviewAudioFaceMesh() {
    SdkConfig.getInstance().setEnableSoftEncode(false);
    String[] venusModels = VeServices.getInstance().getVenus().getModelPaths();
    if (venusModels == null || venusModels.length <= 0) {
      Logger.warn("VideoEditFragment", "initVenusFaceDetect() failed");
    }
    SdkConfig.getInstance().setSupportedFormats(venusModels);
  }

  @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
     super.onActivityCreated(savedInstanceState);
    VideoEditOptions options = viewModel.getOptions();
    final FragmentManager fm = getChildFragmentManager();
     previewFragment = (VideoPreviewFragment) fm.findFragmentByTag("video_preview_fragment");
     inputFragment = (UserInputFragment) fm.findFragmentByTag("user_input_fragment");
    previewFragment.setLooping(options.disableControlButtons);
    previewFragment.setWatermarkBtnVisible(options.isShowWaterMaterBtn, options.watermarkBtnListener);
    inputFragment.setPresetInputData(options.presetInputData);
    initialize();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    appContext = activity.getApplicationContext();
     Bundle arguments = getArguments();
     VideoEditOptions arg = null;

     if (arguments != null) {
      arg = (VideoEditOptions)arguments.getSerializable("KEY_OPTIONS");
    }
    if (arg == null) {
      throw new RuntimeException("VideoEditOptions can not be null");
    }
    ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
     viewModel = new ViewModelProvider(activity, factory).get(VideoEditViewModel.class);
    viewModel.setOptions(arg);

    FileUtils.deleteRecursively(VeServices.getInstance().getCache().getTempDir());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return VeServices.getInstance().getFragmentInflater(this).inflate(R.layout.video_editor_video_edit_fragment, container, false);
  }

  @Override
   public void onDestroy() {
     if (exporter != null) {
       exporter.dispose();
     }
     if (inputFragment != null) {
       inputFragment.setCallback(null);
     }
     super.onDestroy();
   }

  @Override
  public void onPause() {
    super.onPause();
    if (previewPrepared  && isPlaying()){
      onCancel2();
      resumeOnVisible = true;
    }
  }

  @Override
  public void onPrepared() {
    setupFrequency();

    previewPrepared = true;
    startPreviewEffect(true);
  }

  @Override
  public void onResume() {
    super.onResume();

    if (previewPrepared && !isPlaying()) {
      if (resumeOnVisible || viewModel.getOptions().isAutoPlay) {

        if (exporter == null || !exporter.isExporting()){
          //此时处于非导出状态，才能重启播放器
          restartPreview();
        }
      }
      resumeOnVisible = false;
    }
  }

  @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
     super.onViewCreated(view, savedInstanceState);

     previewContainer = view.findViewById(R.id.video_preview_fragment);
   }

  /**
   * Resets the record session and creates a new exporter each time. The audio file path uses
   * coverUrl when set, else the background video. A missing background video is reported, yet the
   * path is still set and playback started. Background music must be set up before magic audio,
   * which appends to the same track list.
   */
  public final void setupPreview() {
    RecordSessionManager.reset();
    exporter = new ExportVideoHandler(appContext);

    previewFragment.setPrepared(true);
    previewFragment.setCompletionListener(this);
    previewFragment.setPreviewListener(this);
    previewFragment.setErrorListener(null);

    previewFragment.setAutoPlay(true);

    String bgVideo = viewModel.getResAbsolutePath(viewModel.getOptions().videoInputBean.videoPath);
    viewModel.getEditBean().srcVideoPath = bgVideo;

    String coverUrl = viewModel.getOptions().coverUrl;
    previewFragment.setAudioFilePath(TextUtils.isEmpty(coverUrl) ? bgVideo : coverUrl);
    Logger.info("VideoEditFragment", "bgVideo = " + bgVideo);
    if (!FileUtils.fileExistsAtPath(bgVideo)) {
      Logger.info("VideoEditFragment", "bgVideo = is not exists");
      final VideoEditException e = new VideoEditException(getString(R.string.video_editor_bg_video_is_none_find), new Exception("bg video is not find!"));
      VeServices.getInstance().getReport().reportEvent("素材本地化视频制作",
        viewModel.getOptions().materialName, e.toString());
    }
    previewFragment.setVideoPath(bgVideo);
    previewFragment.start();

    setupBackgroundMusic();
    setupMagicAudioTracks();
  }

  public final void prepareEffects() {
    viewModel.updateEffects();
  }

  /**
   * True only when the container exists, part of it is on screen and the fragment is visible;
   * getGlobalVisibleRect fills outRect.
   */
  public boolean isPreviewVisible(Rect outRect) {
    return previewContainer != null && previewContainer.getGlobalVisibleRect(outRect) && isVisible();
  }

  public void setWatermarkBtnVisible(boolean showWatermarkButton, View.OnClickListener watermarkBtnListener) {
    if (null != previewFragment) {
      previewFragment.setWatermarkBtnVisible(showWatermarkButton, watermarkBtnListener);
    }
  }

  @Override
  public void onCancel2() {
    if (previewFragment != null) {
      previewFragment.pause();
    }
  }

  /**
   * Resumes a stopped preview only when visible; any exception from the player is logged at debug
   * level and swallowed.
   */
  public final void resumeIfVisible() {
    final Rect rect = new Rect();
    if (isPreviewVisible(rect)) {
      try {
        if (!isPlaying()) {
          resumePreview();
        }
      } catch (Exception ex) {
        Logger.debug("VideoEditFragment", ex.toString());
      }
    }
  }

  /**
   * Clears the track list, then reuses the preview's VideoProcessor or creates one. An existing
   * music file is mixed in and tracked from 0 to 10000000. A missing file sets the volumes and
   * shows a toast and report without adding a track. No music path sets the volumes only.
   */
  public final void setupBackgroundMusic() {
    audioTrackManager.clear();
    VideoProcessor videoFilter = previewFragment.getVideoFilter();
    if (videoFilter == null) {
      videoFilter = new VideoProcessor(appContext);
      previewFragment.setVideoFilter(videoFilter);
    }

    viewModel.updateBgMusic();

    String bgMusicPath = viewModel.getEditBean().bgMusicPath;
    if (!TextUtils.isEmpty(bgMusicPath)) {
      if (new File(bgMusicPath).exists()) {
        videoFilter.setBackgroundMusic(bgMusicPath,
            viewModel.getEditBean().bgVideoVolRate, viewModel.getEditBean().bgMusicVolRate, 0);
        previewFragment.setVideoFilter(videoFilter);
        audioTrackManager.add(bgMusicPath, 0, 10000000);
      } else {// 报错
        videoFilter.setMusicVolume(viewModel.getEditBean().bgMusicVolRate);
        videoFilter.setVideoVolume(viewModel.getEditBean().bgVideoVolRate);
        previewFragment.setVideoFilter(videoFilter);
        final VideoEditException ex =
            new VideoEditException(bgMusicPath + " 音乐文件不存在，请检查素材包",new Exception("bg music is not find!"));
        VeServices.getInstance().getToast().showText(ex.getUiTips());
        VeServices.getInstance().getReport().reportEvent("素材本地化视频制作",
          viewModel.getOptions().materialName, ex.toString());
      }
    } else {
      videoFilter.setMusicVolume(viewModel.getEditBean().bgMusicVolRate);
      videoFilter.setVideoVolume(viewModel.getEditBean().bgVideoVolRate);
      previewFragment.setVideoFilter(videoFilter);
    }
  }


  /**
   * For each mapping matching the current image and video counts, it reads "duration" from that
   * effect's JSON; optLong yields 0 when the key is absent. That value becomes both the preview
   * start time and the edit bean duration. No break here, so a later match overwrites an earlier
   * one, and read errors are printed and skipped.
   */
  public final void updateMultiMappingDuration() {
    if (viewModel.getEditBean().useEffectMapping) {
      int imageCount = inputFragment.getInputMultiImageCount();
      int videoCount = inputFragment.getInputMultiVideoCount();
      for (MultiMappingModel multiMapping : viewModel.getEditBean().multiMapping) {
        if (multiMapping.imageCount == imageCount && multiMapping.videoCount == videoCount) {
          String path = viewModel.getResAbsolutePath(multiMapping.effectPath);
          try {
            JSONObject jsonObject = VideoConfigUtils.readJsonObject(path);
            long duration = jsonObject.optLong("duration");
            previewFragment.setStartTime(duration);
            //设置全部播放时长
            viewModel.getEditBean().videoDuration = duration;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * 设置魔法视频相关的音频素材
   */
  public final void setupMagicAudioTracks() {
    try {
      if (viewModel.getEditBean().magicAudioIds != null) {
        for (Integer clipAudioId : viewModel.getEditBean().magicAudioIds) {
          previewFragment.setClipVisible(clipAudioId, true);
        }
        viewModel.getEditBean().magicAudioIds.clear();
      } else {
        viewModel.getEditBean().magicAudioIds = new ArrayList<>();
      }
      previewFragment.prepare();

      final UIInfoConf mUIConf = viewModel.getUIInfoConf();
      //添加额外配置的音频素材
      if (mUIConf != null) {
        MusicConfig musicConfig = mUIConf.musicConfig;
        if (musicConfig != null) {
          List<MusicConfig.MusicEffectConfig> musics = musicConfig.musics;
          if (musics != null && musics.size() > 0) {
            for (MusicConfig.MusicEffectConfig effectConfig : mUIConf.musicConfig.musics) {
              if (effectConfig.name != null && effectConfig.name.length() > 0) {
                String musicPath = viewModel.getResAbsolutePath(effectConfig.name);
                int audioId = previewFragment
                    .clipVideo(musicPath, 0L, 10000000L, false,
                        effectConfig.beginTime);
                audioTrackManager.add(musicPath, effectConfig.beginTime, 10000000);
                viewModel.getEditBean().magicAudioIds.add(audioId);

                //音频数据来自UIConf，音量也需要对应设置
                final float volRate = viewModel.getBgMusicVolRate(effectConfig.name);
                previewFragment.setAudioVolume(audioId,  volRate);
              }
            }
          }
        }
      }
      //添加视频对应的视频轨道素材
      AudioExtractor audioExtractor = new AudioExtractor();
      for (VideoEffectConfig effect : viewModel.getEditBean().videoPlayInfo.videoList) {
        if (effect.audioEnable) {
          final String videoPath = effect.videoPath;

          File file = new File(videoPath);
          String audioPath = file.getParent() + File.separator + file.getName()
              .replace(".mp4", System.currentTimeMillis() + ".wav");

          audioExtractor.extractAudio(file.getPath(), audioPath);

          final File tmpAudioFile = new File(audioPath);
          if (tmpAudioFile.exists()) {
            int audioId = previewFragment
                .clipVideo(audioPath, 0L, 10000000L, false,
                    effect.startTime);
            audioTrackManager.add(audioPath, (int)effect.startTime, 10000000);
            viewModel.getEditBean().magicAudioIds.add(audioId);

            if (viewModel.hasInputVideo(effect.videoPath)) {
              previewFragment.setAudioVolume(audioId, 0.7f);
            }
          }

        }
      }
    } catch (Exception ex) {
      VideoEditException e = new VideoEditException(
          getString(R.string.video_editor_init_tts_fail),
          ex.getMessage());
      VeServices.getInstance().getReport()
        .reportError("素材本地化视频制作", viewModel.getOptions().materialName, "初始化音效失败，错误：" + e.toString());
      Logger.error("VideoEditFragment", "resetMagicAudio Failed!", e);
    }
  }


  /**
   * Feeds each decoded sample's extra info with rhythm data from the preview; the no-position
   * variant uses the player's current position.
   */
  public class RhythmSampleListener implements SampleExtraInfoListener {
    @Override
    public void onSampleExtraInfo(MediaSampleExtraInfo extraInfo) {
      onSampleExtraInfoAt(extraInfo, previewFragment.getCurrentPosition());
    }

    @Override
    public void onSampleExtraInfoAt(MediaSampleExtraInfo extraInfo, long msCurrentPosition) {
      Logger.info("VideoEditFragment", "sample deltaMS " + msCurrentPosition);
      fillRhythmData(extraInfo);
    }
  }
}
