/*
 * Turns a list of InputBean entries into input components, lays their views out in a vertical
 * container, and passes their processing events to the screen and to a PathChangeListener. Callers
 * set the input list and resource path before calling init, along with any extras, preset data,
 * material info and callback. init also needs the view to exist already. Component callbacks are
 * posted to the main-thread handler and dropped once the fragment is no longer added. They drive
 * the loading dialog, its progress text and a retry dialog. The getter methods read the chosen
 * images, videos and music back out of the components in list order.
 */
package com.yy.bi.videoeditor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.input.parse.InputComponentParser;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.PresetInputData;
import com.yy.bi.videoeditor.component.BaseInputComponent;
import com.yy.bi.videoeditor.component.ComponentCallback;
import com.yy.bi.videoeditor.component.InputEffectComponent;
import com.yy.bi.videoeditor.component.InputHandler;
import com.yy.bi.videoeditor.component.InputImageComponent;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.bi.videoeditor.component.InputMusicComponent;
import com.yy.bi.videoeditor.component.InputVideoComponent;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.widget.VeCommonLoadingDialog;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInputFragment extends VEBaseFragment {
  public Map<String, Object> extras;
  public PathChangeListener callback;
  public LinearLayout container;
  public List<InputBean> inputBeanList;
  public String resourcePath;
  public PresetInputData presetInputData;
  public String materialId;
  public String materialName;
  public Context appContext;
  /**
   * Filled by init in the parser's order; every getter and every lifecycle forward walks this list
   * in that order.
   */
  public final List<BaseInputComponent<?>> components = new ArrayList<>();
  public AlertDialog retryDialog;

  private static final String TAG = "UserInputFragment";
  /**
   * Shared by all components built in init: onPreHandle opens the loading dialog, onProgress
   * updates it, and success or failure closes it, while isCanceled reports the cancel flag back to
   * the components.
   */
  public ComponentCallback componentListener = new ComponentCallback() {
    // Volatile because the loading dialog's dismiss listener writes it while isCanceled reads it,
    // possibly on another thread than the writer.
    private volatile boolean canceled = false;

    @Override
    public void onPreHandle() {
      // Reset first so a cancel from an earlier run does not abort this one.
      canceled = false;
      Logger.info(TAG, "onPreHandle");
      if (!isAdded()) return;
      if (callback != null) {
        callback.preChanged();
      }
      getHandler().post(this::showLoadingDialog);
    }

    @Override
    public void onHandleSuccess(BaseInputComponent<?> baseInputComponent, InputHandler<?> segment, boolean isLastOne) {
      Logger.info(TAG, baseInputComponent + " Handle Success!");
      getHandler().post(() -> {
        handleComponentResult(baseInputComponent, isLastOne);
      });
    }

    @Override
    public void onHandleFailure(BaseInputComponent<?> baseInputComponent, VideoEditException e) {
      Logger.error(TAG, baseInputComponent + "Handle Failed!");
      getHandler().post(() -> handleLoadFailure(e, baseInputComponent));
    }

    @Override
    public boolean isCanceled() {
      // Detaching the fragment also counts as a cancel, so components can stop work whose result
      // can no longer be shown.
      return isDetached() || canceled;
    }

    private void handleLoadFailure(VideoEditException e, BaseInputComponent component) {
      if (!isAdded()) return;

      VeServices.getInstance().getStatistics().onEvent("MaterialLocalVideoInputComponentFail", e.toString());
      VeServices.getInstance().getReport().reportEvent("素材本地化视频制作UI输入器操作", materialName, e.toString());

      // The loading dialog is closed before the retry dialog opens; the retry button reprocesses
      // only the component that failed.
      UserInputFragment.this.cancelPendingAndDismiss();
      showRetryDialog(e.getUiTips(), (dialog, which) -> component.reprocess());
    }

    private void handleComponentResult(BaseInputComponent baseInputComponent, boolean isLastOne) {
      if (!isAdded()) return;

      // 处理滤镜选择的情况
      if (baseInputComponent instanceof InputEffectComponent && !isLastOne) {
        for (BaseInputComponent<?> component : components) {
          if (component instanceof InputEffectComponent) continue;
          component.reprocess();
        }
        return;
      }
      UserInputFragment.this.cancelPendingAndDismiss();

      // On the final result the path is the video of the first effect component's selected
      // dropdown, or null if nothing is selected; with no effect component nothing is reported.
      if (isLastOne) {
        for (BaseInputComponent<?> component : components) {
          if (component instanceof InputEffectComponent) {
            InputBean.Dropdown res = ((InputEffectComponent) component).getSelectedDropdown();
            notifyPathReady(res != null ? res.videoPath : null);
            return;
          }
        }
      } else {
        // Other successes report null, telling the listener the inputs changed without a ready
        // path.
        notifyPathReady(null);
      }
    }

    @Override
    public void onCancel() {
      Logger.info(TAG, "OnHandleListener onCancel()");
    }

    @Override
    public void onProgress(int progress) {
      getHandler().post(() -> updateProgress(progress));
    }

    private void updateProgress(int progress) {
      if (!isAdded()) return;
      // Clamped to 0..100, so 130 shows as 100 and -4 as 0.
      updateLoadingProgress(Math.max(0, Math.min(progress, 100)));
    }


    private void showLoadingDialog() {
      showLoading(R.string.video_editor_progress_wait, this::cancelLoading);
    }

    public void notifyPathReady(@Nullable String path) {
      if (callback != null) {
        callback.onPathChanged(path);
      }
    }

    private void cancelLoading(VeCommonLoadingDialog dialog) {
      // Set by the loading dialog's dismiss listener; components see it through isCanceled.
      canceled = true;
    }
  };

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Kept for init, which uses it for the parser and the screen density.
    appContext = context.getApplicationContext();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return VeServices.getInstance().getFragmentInflater(this)
        .inflate(R.layout.video_editor_user_input_fragment, container, false);
  }


  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The layout root is used directly as the container, so init must run after this point.
    container = (LinearLayout) view;
  }

  public void setInputList(@NonNull List<InputBean> inputBeanList) {
    this.inputBeanList = inputBeanList;
  }

  public void setInputResourcePath(String resourcePath) {
    this.resourcePath = resourcePath;
  }

  public void setExtras(@NonNull Map<String, Object> extras) {
    this.extras = extras;
  }

  /**
   * Paths come back in component order; empty single-image paths and null or empty entries in a
   * multi-image list are skipped.
   */
  public List<String> getInputImages() {
    List<String> images = new ArrayList<>();
    for (BaseInputComponent<?> component : components) {
      if (component instanceof InputImageComponent) {
        String path = ((InputImageComponent) component).getImagePath();
        if (!TextUtils.isEmpty(path)) {
          images.add(path);
        }
      } else if (component instanceof InputMultiImageComponent) {
        List<UriResource> paddedList = ((InputMultiImageComponent) component).getPaddedList();
        for (UriResource resource : paddedList) {
          if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
            images.add(resource.getUri().getPath());
          }
        }
      }
    }
    return images;
  }

  public void setCallback(PathChangeListener callback) {
    this.callback = callback;
  }

  public void init() throws VideoEditException {
    // Throws before anything is built if the input list or the resource path was not set.
    checkNull();
    InputComponentParser parser = new InputComponentParser(this, appContext);
    // Cleared first so a repeated init replaces the earlier components instead of adding to them.
    components.clear();
    components.addAll(parser.parseInputs(inputBeanList, container, resourcePath,
        componentListener, extras, presetInputData));
    float density = appContext.getResources().getDisplayMetrics().density;
    container.removeAllViews();
    for (BaseInputComponent<?> component : components) {
      component.setMaterialInfo(materialId, materialName);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) component.getView().getLayoutParams();
      // 10 dp converted to pixels; with density 2.0 the top margin is 20 px.
      params.topMargin = (int) (10 * density);
      container.addView(component.getView(), params);
    }

    // Presets are applied by position, pairing component i with bean i, so they are skipped
    // entirely when the parser returned a different number of components than beans.
    if (components.size() == inputBeanList.size()) {
      for (int i = 0; i < components.size(); i++) {
        InputBean input = inputBeanList.get(i);
        if (!TextUtils.isEmpty(input.selectDataJson)) {
          components.get(i).applyPresetData();
        } else if (input.getMultiPath() != null && input.getMultiPath().size() > 0){
          // 若预设选项存在
          boolean isPreset = false;
          for (InputMultiBean bean : input.getMultiPath()) {
            if (!TextUtils.isEmpty(bean.selectDataJson)) {
              isPreset = true;
              break;
            }
          }
          // A multi-path input counts as preset when at least one of its entries carries select
          // data.
          if (isPreset) {
            components.get(i).applyPresetData();
          }
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (BaseInputComponent<?> component : components) {
      // Results go to the components in order and stop at the first one that returns true.
      if (component.onActivityResult(requestCode, resultCode, data)) break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    for (BaseInputComponent<?> component : components) {
      component.onDestroy();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The retry dialog is built on the activity, so it is closed together with the view instead of
    // waiting for onDestroy.
    dismissRetryDialog();
  }

  public void showRetryDialog(String msg, DialogInterface.OnClickListener onClickListener) {
    try {
      // Any dialog still showing is replaced; without an activity no new one is built.
      dismissRetryDialog();
      FragmentActivity activity = getActivity();
      if (null == activity) return;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
      builder.setMessage(msg);
      // A null listener makes the cancel button just close the dialog.
      builder.setNegativeButton(R.string.video_editor_cancel, null);
      builder.setPositiveButton(R.string.video_editor_retry, onClickListener);
      retryDialog = builder.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void dismissRetryDialog() {
    if (retryDialog != null && retryDialog.isShowing()) {
      retryDialog.dismiss();
    }
  }

  public final void checkNull() throws VideoEditException {
    if (inputBeanList == null) {
      // The (1) and (3) suffixes in the user message tell which setter was skipped.
      throw new VideoEditException(getString(R.string.video_editor_input_params_null) + "(1)", "inputBeanList is null, You should set it before init().");
    }
    if (resourcePath == null) {
      throw new VideoEditException(getString(R.string.video_editor_input_params_null) + "(3)", "inputResourcePath is null, You should set it before init().");
    }
  }

  /**
   * Stops at the first invalid component, so later ones are not checked and only that one can show
   * tips; an empty list counts as valid.
   */
  public boolean checkInputValuesValidity(boolean showTips) {
    for (BaseInputComponent<?> component : components) {
      if (!component.checkValidity(showTips)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the first non-empty video path in component order, looking inside multi-video lists
   * too, or an empty string when there is none.
   */
  public String getFirstVideoPath() {
    String path;
    for (BaseInputComponent<?> component : components) {
      if (component instanceof InputVideoComponent) {
        path = ((InputVideoComponent) component).getVideoPath();
        if (!TextUtils.isEmpty(path)) {
          return path;
        }
      } else if (component instanceof InputMultiVideoComponent) {
        for (UriResource resource : ((InputMultiVideoComponent) component).getResourceList()) {
          if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
            return resource.getUri().getPath();
          }
        }
      }
    }
    return "";
  }

  public @Nullable
  MusicBean getInputMusic() {
    for (BaseInputComponent<?> component : components) {
      if (component instanceof InputMusicComponent) {
        InputMusicComponent musicComponent = (InputMusicComponent) component;
        // Music components whose isClearVisible returns false are passed over.
        if (!musicComponent.isClearVisible()) continue;
        MusicBean musicBean = musicComponent.getMusicBean();
        if (null != musicBean) {
          return musicBean;
        }
      }
    }
    return null;
  }


  /**
   * Sums the padded list sizes as they are, so null entries count here even though getInputImages
   * skips them.
   */
  public int getInputMultiImageCount() {
    int count = 0;
    for (BaseInputComponent<?> component : components) {
      if (component instanceof InputMultiImageComponent) {
        InputMultiImageComponent mc = (InputMultiImageComponent) component;
        count += mc.getPaddedList().size();
      }
    }
    return count;
  }

  public int getInputMultiVideoCount() {
    int count = 0;
    for (BaseInputComponent<?> component : components) {
      if (component instanceof InputMultiVideoComponent) {
        InputMultiVideoComponent mc = (InputMultiVideoComponent) component;
        count += mc.getResourceList().size();
      }
    }
    return count;
  }

  public void setMaterialInfo(@NonNull String materialId, @NonNull String materialName) {
    Logger.info(TAG, "setMaterialInfo materialId:%s, materialName:%s", materialId, materialName);
    this.materialId = materialId;
    this.materialName = materialName;
  }

  public void setPresetInputData(PresetInputData presetInputData) {
    this.presetInputData = presetInputData;
  }
}
