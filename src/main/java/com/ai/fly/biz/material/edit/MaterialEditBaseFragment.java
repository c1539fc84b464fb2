/*
 * Runs the submit step of a material edit form: images picked in the form are uploaded first, the
 * upload results are merged with the form data, and the final map is handed to the subclass
 * through onMaterialParamsReady. isMaking marks a submission in progress, and while it is set
 * further form checks are refused with a toast. In this class it is cleared only on the no-network
 * path. One MultiPicUploadTask is created lazily and reused across submissions. Whether the user
 * may leave is decided by the hosting MaterialEditActivity when there is one.
 */
package com.ai.fly.biz.material.edit;

import android.text.TextUtils;

import com.ai.fly.R;
import com.ai.fly.base.bean.ImageUploadResult;
import com.ai.fly.biz.base.BizBaseFragment;
import com.ai.fly.biz.material.MaterialMarker;
import com.ai.fly.biz.material.MaterialFlag;
import com.ai.fly.biz.material.view.MaterialFormLayout;
import com.ai.fly.utils.MultiPicUploadTask;
import com.ai.fly.utils.ParamMerger;
import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import tv.athena.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import network.NetworkUtil;

/**
 * <p>编辑Fragment基类
 *
 */
public abstract class MaterialEditBaseFragment extends BizBaseFragment implements MaterialFormLayout.FormCheckListener, MaterialFlag, MaterialMarker {

    /**
     * Created on the first submission that has images and reused afterwards. It is reset before
     * each new upload and again in onDestroy.
     */
    public MultiPicUploadTask uploadTask = null;


    /**
     * Set at the start of onFormSubmit. While it is true, isFormCheckEnabled shows a please-wait
     * toast and returns false.
     */
    public boolean isMaking = false;

    /**
     * Returns null if any of the three maps is null; otherwise the merge of upload results, image
     * map and form data is delegated to ParamMerger.
     */
    public final HashMap<String, String> mergeParams(HashMap<String, String> uploadDataMap, HashMap<String, String> picList, HashMap<String, String> basePrams) {
        if (uploadDataMap != null && picList != null && basePrams != null)
            return ParamMerger.remapValues(uploadDataMap, picList, basePrams);
        else
            return null;
    }

    /**
     * Called only while the fragment is attached. On a failed image upload it receives null;
     * otherwise it gets a map, which may be empty.
     */
    public abstract void onMaterialParamsReady(HashMap<String, String> params);

    public MaterialItem getMaterialItem() {
        // Unchecked cast, unlike canLeave; returns null when the fragment is detached.
        MaterialEditActivity activity = (MaterialEditActivity) getActivity();
        return activity == null ? null : activity.getMaterialItem();
    }

    public boolean canLeave(boolean isFromFormCheck) {
        // The instanceof guard means any other host type is treated like no host.
        MaterialEditActivity activity = (getActivity() instanceof MaterialEditActivity) ? (MaterialEditActivity) getActivity() : null;

        // Without a MaterialEditActivity host, leaving is always allowed; otherwise the activity
        // decides.
        return (activity == null || activity.isActionAllowed(isFromFormCheck));
    }

    public final void checkBiId(){
        if(isAdded() && getActivity() instanceof MaterialEditActivity){
            MaterialItem item = ((MaterialEditActivity) getActivity()).getMaterialItem();
            if(item != null){
                TextUtils.isEmpty(item.biId);
            }
        }
    }

    @Override
    public void onDestroy() {
        if(uploadTask != null)
            uploadTask.reset();

        checkBiId();
        super.onDestroy();
    }

    @Override
    public boolean isFormCheckEnabled() {
        // Blocks a second submit while one is still being processed.
        if (isMaking) {
            ToastUtil.showResMessage(R.string.str_is_making_please_wait);
            return false;
        }

        return canLeave(true);
    }

    @Override
    public void onFormItemInvalid(MaterialFormItem item) {
    }

    @Override
    public void onFormSubmit(HashMap<String, String> data, final HashMap<String, String> imgs) {
        if(isAdded()){
            showLoadingView();
        }
        // Set even when the fragment is detached and no loading view was shown.
        isMaking = true;
        final HashMap<String, String> params = data;
        // With no images, the form data skips uploading and goes straight to dispatchResult.
        if (imgs.values().size() > 0) {

            int netType = NetworkUtil.getNetworkType();
            // A network type of -1 is treated as no connection: show a toast, undo the loading
            // state and isMaking, and stop before any upload starts.
            if (netType == -1) {
                ToastUtil.showResMessage(R.string.str_null_network);
                hideLoadingView();
                isMaking = false;
                return;
            }

            if(uploadTask != null) {
                uploadTask.reset();
            }

            if(uploadTask == null) {
                uploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.NORMAL);
            }

            // Only the image values (paths) are uploaded; the keys stay in imgs and are needed
            // again when merging in onSuccess.
            uploadTask.addPaths(new ArrayList<String>(imgs.values()));

            uploadTask.startUpload(new MultiPicUploadTask.UploadCallback<ImageUploadResult>() {

                @Override
                public void onSuccess(HashMap<String, String> result ) {
                    // A null merge is replaced with an empty map, so on success the subclass
                    // always gets a map and null is kept to mean upload failure.
                    HashMap<String, String> aiParams = mergeParams(result, imgs, params);
                    if (aiParams == null) {
                        aiParams = new HashMap<>();
                    }
                    dispatchResult(aiParams);
                }

                @Override
                public void onFailure(ImageUploadResult result) {
                    // The failure is dispatched before the toast; the server message is appended
                    // after a comma only when a result object was returned.
                    dispatchResult(null);

                    String message = getString(R.string.Failed_to_upload_image);
                    if (result != null)
                        message += "，" + result.msg;
                    getMaterialItem();
                    ToastUtil.showMessage(message);
                }
            });
        } else {
            dispatchResult(params);
        }
    }

    /**
     * If the fragment is no longer attached, the result is dropped silently.
     */
    public void dispatchResult(HashMap<String, String> params) {
        if(isAdded()){
            onMaterialParamsReady(params);
        }
    }
}
