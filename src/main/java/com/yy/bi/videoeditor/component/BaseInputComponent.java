/*
 * Abstract base for an input widget that renders one InputBean and reports the user's choice back
 * to its host. The constructor takes two consecutive request codes from a static counter shared by
 * every instance, then calls createView and setupListeners. Because those hooks run inside the
 * super constructor, subclass field initializers are applied only after they return. The host then
 * wires the component through setters, and setBean triggers bindBean. Results come back through
 * handleActivityResult, and completion goes out through dispatchActivate or dispatchDeactivate to
 * the ComponentCallback and the InputHandler. attach registers the component as a lifecycle
 * observer, which is how ON_RESUME reaches onResumed.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.widget.VeCommonLoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Render and Interact with data of {@link InputBean}<br>
 * // 管理多个Input组件的显示和数据输入的交互性
 */
public abstract class BaseInputComponent<T extends Serializable> implements LifecycleObserver {
    /**
     * Application context taken from the constructor argument, so the component holds no Activity
     * reference through this field.
     */
    public Context appContext;
    //输入框的key
    public String titleKey;
    //输入框的Tip
    public String tipsKey;

    /**
     * Next Operate Listener
     */
    public ComponentCallback inputListener;
    /**
     * Receives every dispatch; its passThroughFlag is set immediately before each dispatch call.
     */
    public InputHandler tracker;
    public Map<String, Object> extras;
    public Fragment hostFragment;
    public IMediaPicker mediaPicker;

    /**
     * Distinguishes this instance's picker results from other components' results in
     * handleActivityResult.
     */
    public short pickRequestCode;
    public short cropRequestCode;
    public InputBean bean;
    public String baseDir;


    /**
     * Shared by all instances and starts at 501; each construction consumes two values, one for
     * pick and one for crop.
     */
    public static short sRequestCounter = 501;

    public BaseInputComponent(@NonNull Context context, @NonNull ViewGroup parent, int inputType) {
        appContext = context.getApplicationContext();
        // Resets before the short codes can overflow: once the counter reaches 31767
        // (Short.MAX_VALUE minus 1000), it goes back to 501, so the next codes are 501 and 502,
        // and codes can repeat after a wrap.
        if (sRequestCounter + 1000 >= Short.MAX_VALUE) {
            sRequestCounter = 501;
        }
        this.pickRequestCode = sRequestCounter++;
        this.cropRequestCode = sRequestCounter++;

        // Views must exist before setupListeners attaches click handlers to them, so the order of
        // these two calls matters.
        createView(VeServices.getInstance().getInflater(context), parent);
        setupListeners(appContext);
    }

    public final Context getAppContext() {
        return appContext;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Fragment getHostFragment() {
        return hostFragment;
    }


    public IMediaPicker getMediaPicker() {
        return mediaPicker;
    }

    public short getPickRequestCode() {
        return pickRequestCode;
    }

    public InputBean getBean() {
        return bean;
    }


    public String getBaseDir() {
        return baseDir;
    }

    /**
     * Returns one flag per multiPath entry (three entries give three flags), or a single flag from
     * the bean when multiPath is null or empty; setBean must have been called first.
     */
    public List<Boolean> getFaceDetectFlags() {
        List<Boolean> needFaceDetectList = new ArrayList<>();
        if(null != getBean().multiPath && getBean().multiPath.size() > 0) {
            for(InputMultiBean b : getBean().multiPath) {
                needFaceDetectList.add(b.isNeedFaceDetection());
            }
        } else {
            needFaceDetectList.add(getBean().isNeedFaceDetection());
        }
        return needFaceDetectList;
    }

    public void onRelease() {
    }


    public short getCropRequestCode() {
        return cropRequestCode;
    }

    public void setKeys(@NonNull String title, @NonNull String tips) {
        this.titleKey = title;
        this.tipsKey = tips;
    }

    public void setInputListener(@NonNull ComponentCallback inputListener) {
        this.inputListener = inputListener;
    }

    public VeCommonLoadingDialog loadingDialog;

    /**
     * The dialog is created lazily, and only while the host activity is alive and not finishing.
     * Its message is set only at creation, so later calls reuse the first message, and the cancel
     * listener is not applied here.
     */
    public void showLoading(String message, DialogInterface.OnCancelListener cancelListener) {

        FragmentActivity activity = getHostFragment() == null ? null : getHostFragment().getActivity();
        if (loadingDialog == null) {
            if (activity != null && !activity.isFinishing()) {
                loadingDialog = new VeCommonLoadingDialog();
                loadingDialog.setMessage(message);
            } else {
                return;
            }
        }

        if (activity != null) {
            loadingDialog.showLoading(activity, "loading progress");
        }

    }

    /**
     * Does nothing when there is no live activity; hides only a dialog that reports getShowsDialog
     * as true.
     */
    public void hideLoading() {
        Activity activity = getHostFragment() == null ? null : getHostFragment().getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.getShowsDialog()) {
            loadingDialog.hide();
        }
    }

    /**
     * Ignored until a bean has been set.
     */
    public void setSelectData(T data) {
        if (bean != null) {
            bean.selectData = data;
        }
    }

    /**
     * Operate with {@link #setInputListener(ComponentCallback)}
     */
    public void dispatchActivate() {
        // With no tracker nothing happens, not even onComplete. onComplete fires before the
        // tracker dispatches with passThroughFlag set to true.
        if (tracker != null) {
            if (inputListener != null) {
                inputListener.onComplete();
            }
            tracker.passThroughFlag = true;
            if (inputListener != null) {
                tracker.dispatch(this, inputListener);
            }
        }
    }

    /**
     * Operate with {@link #setInputListener(ComponentCallback)}
     */
    public void dispatchDeactivate() {
        // Same sequence as dispatchActivate, but dispatches with passThroughFlag set to false;
        // subclasses call this after storing a new selection.
        if (tracker != null) {
            if (inputListener != null) {
                inputListener.onComplete();
            }
            tracker.passThroughFlag = false;
            if (inputListener != null) {
                tracker.dispatch(this, inputListener);
            }
        }
    }


    public abstract View getView();

    public abstract void bindBean(@NonNull InputBean bean);

    public abstract void setupListeners(@NonNull Context context);

    public abstract void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);


    /**
     * Validate the correctness of the input
     */
    public abstract boolean validate(boolean showToast);


    /**
     * Returning false means the result was not consumed; subclasses return true for their own
     * request codes.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        //Default abandon input
        return false;
    }

    public void onResumed() {

    }

    /**
     * Overrides must call super, otherwise the lifecycle observer is never registered and
     * onResumed never runs.
     */
    @CallSuper
    public void attach(@NonNull Fragment fragment) {
        this.hostFragment = fragment;
        hostFragment.getLifecycle().addObserver(this);
    }

    public void setMediaPicker(@NonNull IMediaPicker picker) {
        this.mediaPicker = picker;
    }

    public void setExtras(@NonNull Map<String, Object> params) {
        this.extras = params;
    }

    public void setBean(@NonNull InputBean bean) {
        // The field is assigned before bindBean so that getBean() already works inside subclass
        // bindBean code.
        this.bean = bean;
        bindBean(bean);
    }

    public void setTracker(@NonNull InputHandler tracker) {
        this.tracker = tracker;
    }

    public void setBaseDir(@NonNull String baseDir) {
        this.baseDir = baseDir;
    }

    //*******************************************apply resume callback***********************************

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Keep
    public void onLifecycleResume() {
        // Lifecycle callback that forwards ON_RESUME to the overridable onResumed; @Keep retains
        // it under code shrinking because the lifecycle library finds it through its annotation.
        onResumed();
    }
}
