/*
 * Runs the whole flow of getting pictures. It reads its mode from the intent or the saved state
 * and picks a PickerController. It then starts the system picker, the camera or the in-app album
 * picker, and passes the returned image paths to the controller. Styles 1, 2 and 5 use a
 * PictureTakerPresenter; any other style uses the square-crop PhotoEditController. Results arrive
 * in onActivityResult under request codes 1, 2 and 3; they must all be images, and are kept in
 * resultPaths and handed to controller.startResize. resultPaths and the camera file name are saved
 * with the instance state, so a recreated activity can resume.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.ai.fly.utils.MediaStoreUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bi.basesdk.util.PhotoFileUtil;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;

@Route(path = "/PICTURETAKER/Activity")
public class PictureTakerActivity extends BaseActivity {
    private final static String TAG = "PictureTakerActivity";

    public final static String PARAMS_ACT_EXTRA_KEY_SELECTED_PATHS = "act_extra_key_selected";

    public final static String PARAMS_PICTURE_AMOUNT = "params_picture_amount";

    public final static String PARAMS_PICTURE_MAX_SIZE = "params_picture_max_size";

    /**
     * When this key holds a non-empty path, onCreate skips picking and sends the path straight to
     * the controller.
     */
    public final static String PARAMS_EDIT_PHOTO_PATH_KEY = "edit_photo_path_key";

    public final static String PARAMS_TAKE_PHOTO_FILE_PATH = "take_photo_file_path";

    public final static String PARAMS_TAKE_PHOTO_METHOD_KEY = "take_photo_method_key";

    public final static String PARAMS_RESULT_PATH_KEY = "result_path_key";

    public final static String PARAMS_ACT_STYLE_KEY = "act_style_key";

    /**
     * The request codes passed to startActivityForResult reuse these values: 1 for the camera, 2
     * for the system picker, 3 for the album picker. That code is what the controller receives as
     * its how argument.
     */
    public final static int METHOD_TAKE_PHOTO_FROM_SYS = 0x02;

    public final static int METHOD_TAKE_PHOTO_FROM_CAMERA = 0x01;

    public final static int METHOD_TAKE_PHOTO_FROM_ALBUM = 0x03;

    public final static int METHOD_TAKE_PHOTO_FROM_EDIT = 0x00;

    public final static int METHOD_TAKE_PHOTO_FROM_WAITINGING = 0x04;

    public final static int STYLE_PICK = 0x01;

    public final static int STYLE_EDIT = 0x02;

    public final static int TYPE_TAKER = 0x05;

    public final static int STYLE_DEFAULT = STYLE_PICK;

    /**
     * Created on first use by getMainHandler.
     */
    public Handler handler;

    public int style;

    public int takePhotoMethod;

    /**
     * Holds only a file name; PhotoFileUtil.getPhotoFile turns it into the actual file, both at
     * capture time and when the result comes back.
     */
    public String takePhotoFilePath;

    /**
     * 编辑的图片路径
     */
    public String editPhotoPath;

    /**
     * The last paths given to the controller, saved so they can be dispatched again after the
     * activity is recreated.
     */
    public String[] resultPaths;

    public PickerController controller;

    /**
     * Preselected paths for the album picker; read only for the presenter styles.
     */
    public ArrayList<String> selectedPaths;

    /**
     * 选取照片最大数量
     */
    public int pictureAmount = 9;

    /**
     * 单张图片最大
     */
    public int pictureMaxSize = Integer.MAX_VALUE;

    /**
     * onCreate calls createView once, before any startResize. onCancel runs on back press.
     */
    public interface PickerController {

        View createView();

        void startResize(String[] paths, int how);

        void onCancel();

    }

    public interface PickerTagOne {

    }

    public interface PickerTagTwo {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity reads the bundle written by onSaveInstanceState, which uses the
        // same keys as the intent extras.
        Bundle extra = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        editPhotoPath = extra.getString(PARAMS_EDIT_PHOTO_PATH_KEY);
        style = extra.getInt(PARAMS_ACT_STYLE_KEY, STYLE_DEFAULT);
        pictureAmount = extra.getInt(PARAMS_PICTURE_AMOUNT, 9);
        pictureMaxSize = extra.getInt(PARAMS_PICTURE_MAX_SIZE, Integer.MAX_VALUE);
        MLog.verbose(TAG, "jdoe : onCreate, savedInstanceState = " + savedInstanceState + ", mPath = " + editPhotoPath + ", mStyle = " + style);
        // A non-empty edit path forces method 0 and overrides any method given in the extras.
        if (!StringUtils.isEmptyString(editPhotoPath)) {
            takePhotoMethod = PictureTakerActivity.METHOD_TAKE_PHOTO_FROM_EDIT;
        } else {
            takePhotoMethod = extra.getInt(PARAMS_TAKE_PHOTO_METHOD_KEY, PictureTakerActivity.METHOD_TAKE_PHOTO_FROM_SYS);
        }

        if (style == STYLE_EDIT || style==TYPE_TAKER || style == PictureTakerActivity.STYLE_PICK) {
            // The second argument is true only for style 1. Styles 2 and 5 pass false, and a style
            // such as 3 skips this branch and gets a PhotoEditController.
            controller = new PictureTakerPresenter(this, style != STYLE_EDIT&&style!=TYPE_TAKER);
            selectedPaths = extra.getStringArrayList(PARAMS_ACT_EXTRA_KEY_SELECTED_PATHS);
        } else {
            controller = new PhotoEditController(this);
            // With style 4 the crop view starts enabled; any other style reaching this branch
            // leaves it disabled.
            if (style == PictureTakerActivity.METHOD_TAKE_PHOTO_FROM_WAITINGING) {
                ((PhotoEditController) controller).setEnabled(true);
            }
        }

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The controller's view must exist before startResize or dispatchResultPaths runs below.
        setContentView(controller.createView());

        // The casts hold because style 5 always gets a PictureTakerPresenter above.
        if(style==TYPE_TAKER){
            ((PictureTakerPresenter)controller).setOkText(getString(R.string.ok));
            ((PictureTakerPresenter)controller).setTitleText(getString(R.string.tips));
        }

        // On recreation, saved paths are replayed through a posted runnable that runs after
        // onCreate returns, and no new pick flow starts.
        if (savedInstanceState != null) {
            final String[] paths = savedInstanceState.getStringArray(PARAMS_RESULT_PATH_KEY);
            if (allAreImages(paths)) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchResultPaths(paths, takePhotoMethod);
                    }
                });
            }
            takePhotoFilePath = savedInstanceState.getString(PARAMS_TAKE_PHOTO_FILE_PATH);
            return;
        }
        // On a fresh start, methods 1, 2 and 3 open a picker, and method 0 sends the edit path
        // straight to the controller.
        if (takePhotoMethod != METHOD_TAKE_PHOTO_FROM_EDIT) {
            startPickFlow();
        } else {
            controller.startResize(new String[] {editPhotoPath}, takePhotoMethod);
        }

    }

    /**
     * Method 0 maps to the camera, so a retake from the edit screen captures a new photo. Any
     * other value opens nothing.
     */
    public void startPickFlow() {
        switch (takePhotoMethod) {
        case METHOD_TAKE_PHOTO_FROM_SYS:
            requestSystemPhotoPick();
            break;
        case METHOD_TAKE_PHOTO_FROM_CAMERA:
        case METHOD_TAKE_PHOTO_FROM_EDIT:
            requestCameraCapture();
            break;
        case METHOD_TAKE_PHOTO_FROM_ALBUM:
            requestAlbumPick();
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAMS_ACT_STYLE_KEY, style);
        outState.putString(PARAMS_EDIT_PHOTO_PATH_KEY, editPhotoPath);
        outState.putInt(PARAMS_TAKE_PHOTO_METHOD_KEY, takePhotoMethod);
        outState.putInt(PARAMS_PICTURE_AMOUNT, pictureAmount);
        outState.putInt(PARAMS_PICTURE_MAX_SIZE, pictureMaxSize);
        outState.putStringArrayList(PARAMS_ACT_EXTRA_KEY_SELECTED_PATHS, selectedPaths);
        // resultPaths and takePhotoFilePath let a recreated activity replay the last results and
        // find the camera file again.
        outState.putStringArray(PARAMS_RESULT_PATH_KEY, resultPaths);
        outState.putString(PARAMS_TAKE_PHOTO_FILE_PATH, takePhotoFilePath);
    }

    /**
     * opens the system picker once storage permission is granted
     */
    public final void requestSystemPhotoPick() {
        String[] perms;
        // Android 13 and later use the separate media permissions; older versions use the storage
        // pair. A denial takes no action here.
        if (MediaStoreUtils.isAndroid13Plus()) {
            perms = new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            perms = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_PICK);
                try {
                    // Request code 2 marks a system picker result. If no app can handle the
                    // intent, the failure is only logged.
                    startActivityForResult(i, 2);
                } catch (Exception e) {
                    MLog.error(TAG, "selectPhoto fail, %s", e);
                }
            }

            @Override
            public void onDenied() {
            }
        }, perms);
    }

    /**
     * starts the camera once camera and storage permissions are granted
     */
    public final void requestCameraCapture() {
        String[] perms;
        // Same permission split as requestSystemPhotoPick, with CAMERA added on both sides.
        if (MediaStoreUtils.isAndroid13Plus()) {
            perms = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            perms = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh name is made for each capture and kept in this field, so
                // onActivityResult and the saved state can locate the file.
                takePhotoFilePath = "picture_" + System.currentTimeMillis() + ".jpg";
                File file = PhotoFileUtil.getPhotoFile(PictureTakerActivity.this, takePhotoFilePath);
                // Below Android 7 a file URI is passed directly. From 7 on, a MediaStore row is
                // inserted for the file path and its content URI goes to the camera, because file
                // URIs cannot be shared with other apps there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                else {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    it.putExtra(MediaStore.EXTRA_OUTPUT,
                            getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                }
                FileCopyUtil.prepareFile(file);
                try {
                    // Request code 1 marks a camera result.
                    startActivityForResult(it, 1);
                } catch (Exception e) {
                    MLog.error(TAG, "takePotoFromCamera fail, %s", e);
                }
            }

            @Override
            public void onDenied() {
            }
        }, perms);

    }

    /**
     * open album to select photo, need required storage permission
     */
    public final void requestAlbumPick() {
        String[] perms;
        if (MediaStoreUtils.isAndroid13Plus()) {
            perms = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

                requestPermissions(new PermissionCallback() {
                @Override
                public void onGranted() {
                    PhotoPickParams params = new PhotoPickParams();
                    params.setPictureAmount(pictureAmount);
                    params.setPictureMaxSize(pictureMaxSize);
                    params.setCompleteButtonText(getResources().getString(R.string.str_photos_selected_sure));
                    // Earlier selections are passed only when there are some.
                    if (selectedPaths != null && !selectedPaths.isEmpty()) {
                        params.setSelectedPaths(selectedPaths);
                    }
                    params.setTouchSort(true);
                    // Request code 3 marks an album picker result, which onActivityResult reads
                    // back as a list of strings.
                    AlbumPickActivity.startForResult(PictureTakerActivity.this, 3, params.toBundle());
                }

                @Override
                public void onDenied() {

                }
        }, perms);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info(TAG, "onActivityResult requestCode=" + requestCode + "resultCode=" + resultCode);
        String[] paths = null;
        // The do/while(false) acts as a breakable block: each branch breaks once paths is set, and
        // any result other than OK leaves paths null.
        do {
            if (resultCode != RESULT_OK) break;
            // A camera result whose file is not an image is not caught here and falls through to
            // the data URI branch below.
            if (requestCode == 1) {
                File sf = PhotoFileUtil.getPhotoFile(this, takePhotoFilePath);
                MLog.debug(TAG, "PictureTaskerAct.onActivityResult, file = " + sf);
                if (YYImageUtils.isImage(sf)) {
                    MLog.debug(TAG, "PictureTaskerAct.onActivityResult, file is image");
                    paths = new String[] {sf.getPath()};
                    break;
                }
            }
            if (requestCode == 3) {
                if (data != null) {
                    // The album picker returns its choices under this key, and their order becomes
                    // the order of paths.
                    ArrayList<String> localVideoPaths = data.getStringArrayListExtra("result_params_selected_paths");
                    paths = new String[localVideoPaths.size()];
                    localVideoPaths.toArray(paths);
                }
                break;
            }
            // System picker results, and camera results that were not images, resolve the returned
            // URI to a file path.
            if (data != null) {
                Uri uri = data.getData();
                MLog.debug("jsmith", "PictureTaskerAct.onActivityResult, uri = " + uri);
                paths = new String[] {
                        PhotoFileUtil.getPathFromUri(PictureTakerActivity.this, uri)
                };
            }
        } while (false);
        // A null, empty or non-image result closes the activity without calling the controller.
        if (paths == null || !allAreImages(paths)) {
            finish();
            return;
        }
        // The request code is passed on as the controller's how value.
        dispatchResultPaths(paths, requestCode);
    }

    /**
     * Records the paths before dispatch so onSaveInstanceState can keep them.
     */
    public final void dispatchResultPaths(String[] paths, int requestCode) {
        resultPaths = paths;
        controller.startResize(paths, requestCode);
    }

    /**
     * A null or empty array gives false, and a single non-image entry among many also gives false.
     */
    public final boolean allAreImages(String[] a) {
        if (a == null || a.length == 0) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            String p = a[i];
            if (!YYImageUtils.isImage(p)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The controller is told first, so PhotoEditController can drop its temp copy and set the
        // canceled result before the activity finishes.
        controller.onCancel();
        super.onBackPressed();
    }

    @Override
    public Handler getMainHandler() {
        // Created once and then reused; everything posted to it runs on the main looper.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Log anything thrown while dispatching instead of crashing.
                    try {
                        super.dispatchMessage(msg);
                    } catch (Exception ex) {
                        MLog.error(TAG, ex.getMessage(), ex);
                    } catch (Error error) {
                        MLog.error(TAG, error.getMessage(), error);
                    }
                }
            };
        }
        return handler;
    }

}
