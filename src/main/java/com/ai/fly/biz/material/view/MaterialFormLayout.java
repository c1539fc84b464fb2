/*
 * Builds a vertical form from a list of material form items, one row per input, image, date, day,
 * time, datetime or select item, and keeps each row's value-holding view in mFormViews with its
 * item stored under the material_form_item tag. Taps are routed through onClick by the
 * material_form_type tag to the image source chooser, the date and time pickers, the choice
 * dialog, or the submit, standby-submit and load-bar actions. Image picking goes through runtime
 * permission requests and the resource selector, so the host must forward
 * onRequestPermissionsResult and onActivityResult here; these crop or store the chosen path as the
 * tapped image view's plain tag. On submit, formCheck validates each view in order, fills mValues
 * and mPicUrls keyed by item id, and hands both maps to the FormCheckListener. The bottom of the
 * form holds either the submit button or a load progress bar, plus an optional standby link, and
 * the switch methods swap between them.
 */
package com.ai.fly.biz.material.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialEditBaseFragment;
import com.ai.fly.biz.material.edit.MaterialImageCropActivity;
import com.ai.fly.utils.DeviceInfoUtil;
import com.ai.fly.utils.MediaStoreUtils;
import com.ai.fly.view.AlertDialogHelper;
import com.ai.fly.view.DownLoadSDKMaterialProgressBar;
import com.ai.fly.view.ListItemInfo;
import com.ai.fly.view.RadioDialog;
import com.ai.fly.view.RadioListDialog;
import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.SelectChose;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.AppLogger;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.commonutil.util.SharedPrefs;
import tv.athena.util.toast.ToastUtil;
import com.dralavo.widget.datepicker.DateDialogFragment;
import com.dralavo.widget.datepicker.DateDialogs;
import com.dralavo.widget.datepicker.DatePickerDialogs;
import com.dralavo.widget.datepicker.OnDatePickedListener;
import com.dralavo.widget.datepicker.TimeDialogFragment;
import com.dralavo.widget.datepicker.TimeDialogs;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.ResourceSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.model2.MaterialLoadCallback;

/**
 * 素材的表单布局
 */
public class MaterialFormLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "MaterialFormLayout";

    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Type strings are compared against MaterialFormItem.type and stored under the
     * material_form_type tag for click dispatch; the three private ones mark the bottom controls
     * rather than form items.
     */
    public static final String FORM_TYPE_INPUT = "input";
    public static final String FORM_TYPE_IMG = "img";
    public static final String FORM_TYPE_DATE = "date";
    public static final String FORM_TYPE_TIME = "time";
    public static final String FORM_TYPE_DATE_TIME = "datetime";
    public static final String FORM_TYPE_DAY = "day";
    public static final String FORM_TYPE_SELECT = "select";
    private static final String FORM_TYPE_SUBMIT = "submit";
    private static final String FORM_TYPE_LOAD = "load";
    private static final String FORM_TYPE_STANDBY_SUBMIT = "standby_submit";

    /**
     * The host must pass these codes back unchanged through onRequestPermissionsResult and
     * onActivityResult so the matching branch runs; CROP marks a resource selector result and
     * CROP_BY_MYSELF a result from the template crop screen.
     */
    public static final int REQUEST_CODE_PERMISSION_PICK_IMG = 5;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 6;
    public static final int REQUEST_CODE_CROP = 7;
    public static final int REQUEST_CODE_CROP_BY_MYSELF = 8;
    public static final int REQUEST_CODE_INPUT_STRING = 9;
    /**
     * Image view of the row tapped last, set in onClick before the chooser opens; the ratio,
     * template and result methods all read it, so an arriving image is applied to whichever image
     * row was tapped most recently.
     */
    private ImageView mCurrImagItemSdv;

    /**
     * Value views in creation order (EditText, ImageView or value TextView); formCheck validates
     * in this same order and stops at the first failure.
     */
    public List<View> mFormViews;
    /**
     * Filled by collectFormValue and keyed by form item id; mPicUrls receives only image items
     * while mValues receives every item. Neither map is cleared between checks, so a later check
     * overwrites entries with the same id.
     */
    public HashMap<String, String> mValues, mPicUrls;
    private FragmentActivity mAct;
    private LayoutInflater mInflater;
    /**
     * Only one of the load bar and the submit layout is added by the switch methods at a time;
     * each switch removes the current control, nulls its field and adds the other.
     */
    public DownLoadSDKMaterialProgressBar mLoadProgBar = null;
    public ViewGroup mSubmitLayout = null;
    public TextView mSubmitTv = null;
    public TextView mDeletePriceTv = null;
    public long clickBtnTime = 0;
    private boolean hadReport = false;//是否上报了表单未过
    /**
     * Base text of the submit button, reused by setSubmitBtnState for states 0 and 1 after the
     * button has been built.
     */
    private String submitBtnText;
    private TextView mStandbySubmitBtn;

    /**
     * 提交按钮的状态
     *
     * @param state 0: 不进行任何设置; 1: 待支付; 2: 此素材已付费
     */
    public void setSubmitBtnState(int state, String price, String deletePrice, boolean isUnLockModel) {
        if (mSubmitTv == null) {
            return;
        }
        // Hidden up front so that only state 1 with both prices makes it visible again.
        mDeletePriceTv.setVisibility(GONE);
        switch (state) {
            case 1:
                Drawable mian = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                if (mian != null) {
                    // setCompoundDrawables draws nothing without explicit bounds, so the icon is
                    // sized to a 22dp square here.
                    mian.setBounds(0, 0, DisplayUtil.dpToPx(22), DisplayUtil.dpToPx(22));//设置图片宽高
                    mSubmitTv.setCompoundDrawables(mian, null, null, null);//左图右文
                }
                if (isUnLockModel) {
                    mSubmitTv.setText(R.string.mv_unlock_and_make);
                } else {
                    if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(deletePrice)) {
                        mSubmitTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>￥%s</font><small>", submitBtnText, price)));
                        mDeletePriceTv.setVisibility(VISIBLE);
                        mDeletePriceTv.setText(String.format("￥%s", deletePrice));
                    } else if (!TextUtils.isEmpty(price)) {
                        mSubmitTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>%s</font>", submitBtnText, price)));
                    } else {
                        mSubmitTv.setText(submitBtnText);
                    }
                }
                break;
            case 2:
                Drawable main = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (main != null) {
                    main.setBounds(0, 0, DisplayUtil.dpToPx(22), DisplayUtil.dpToPx(22));//设置图片宽高
                    mSubmitTv.setCompoundDrawables(main, null, null, null);//左图右文
                }
                mSubmitTv.setText("制作");
                break;
            case 0:
            default:
                // Clears any icon left behind by an earlier state 1 or state 2 call.
                mSubmitTv.setCompoundDrawables(null, null, null, null);
                mSubmitTv.setText(submitBtnText);
                break;
        }
    }


    /**
     * Has no effect before the button exists; an empty text falls back to "Make" and becomes the
     * base text for later state changes.
     */
    public void setSubmitBtnText(String text) {
        if (mSubmitTv != null) {
            if (TextUtils.isEmpty(text)) {
                text = "Make";
            }
            submitBtnText = text;
            mSubmitTv.setText(text);
        }
    }

    /**
     * formCheck calls isFormCheckEnabled first, then either onFormItemInvalid for the first
     * failing item or onFormSubmit once with the shared value maps.
     */
    public interface FormCheckListener {

        /**
         * 表单项非法
         */
        void onFormItemInvalid(MaterialFormItem formItem);

        /**
         * 表单检验通过可以提交
         */
        void onFormSubmit(HashMap<String, String> values, HashMap<String, String> picUrls);

        /**
         * 当前的表单检验是否可用
         */
        boolean isFormCheckEnabled();
    }

    /**
     * Called from showSelectDialog with the choice whose text the user picked.
     */
    public interface SelectChooseListener {

        /**
         * 单项字符串项被选中
         */
        void onChoseSelected(SelectChose choice);
    }

    /**
     * Display-only formatter shared by the date and datetime rows; the values sent on submit use
     * other formats built in collectFormValue.
     */
    private SimpleDateFormat yyyyMMddHHmm;


    private String mMaterialId = null; //当前素材 ID

    public FormCheckListener mFormCheckListener;
    private SelectChooseListener mSelectChooseListener;
    /**
     * Applied to select-row EditTexts as they are created and to every EditText later through
     * setFormViewEditFocusChangeListener.
     */
    private View.OnFocusChangeListener mEditFocusChageListener;

    //是否可以强制执行服务的素材编辑
    private ForceServerEditCallback mForceServerEditCallback;

    private MaterialEditBaseFragment mMaterialEditBaseFragment;

    /**
     * These labels are shown in the chooser and also matched back in its callback, so the
     * displayed text and the comparison must stay identical.
     */
    private static final String IMG_LOCAL_ALBUM = "本地相册";
    private static final String IMG_ONLINE = "在线素材库";
    private static final String IMG_TAKE_PHOTOS = "拍  照";

    /**
     * Picks a left icon by item type, with the date-like types and select sharing one icon; any
     * other type leaves the label without an icon. Bounds come from the drawable's minimum size
     * because setCompoundDrawables needs explicit bounds.
     */
    public final void setLabelIcon(TextView labelTv, MaterialFormItem formItem) {
        String type = formItem.type;
        int labelIconRes = 0;
        if (FORM_TYPE_INPUT.equals(type)) {
            labelIconRes = R.drawable.material_input_label;
        } else if (FORM_TYPE_IMG.equals(type)) {
            labelIconRes = R.drawable.material_img_add_label;
        } else if (FORM_TYPE_DATE.equals(type) || FORM_TYPE_DAY.equals(type) ||
                FORM_TYPE_TIME.equals(type) || FORM_TYPE_DATE_TIME.equals(type)) {
            labelIconRes = R.drawable.material_choose_label;
        } else if (FORM_TYPE_SELECT.equals(type)) {
            labelIconRes = R.drawable.material_choose_label;
        }
        if (labelIconRes != 0) {
            Drawable drawable = getResources().getDrawable(labelIconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            labelTv.setCompoundDrawables(drawable, null, null, null);
            labelTv.setCompoundDrawablePadding(DisplayUtil.dpToPx(8));
        }
    }

    public final boolean hasPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When isAndroid13Plus holds, all three media read permissions are required; otherwise only
     * external storage write is checked. The request in showImageSourceChooser asks for the same
     * set, so a grant there passes this check next time.
     */
    public final boolean checkStoragePermission(Context context) {
        if (MediaStoreUtils.isAndroid13Plus()) {
            return hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    && hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                    && hasPermission(context, Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    // 选择在线素材库时不做处理
    public final void onOnlineLibraryChosen() {
    }


    /**
     * Offers three options with ids 0 to 2 in list order and matches the selection by its text.
     * For the album and camera, a missing permission on API 23 and above triggers a request
     * instead, and the picker then opens later from onRequestPermissionsResult; openCameraPicker
     * builds the same single-image selector request as the album path.
     */
    public void showImageSourceChooser() {
        String[] items = {IMG_ONLINE, IMG_LOCAL_ALBUM, IMG_TAKE_PHOTOS};
        List<ListItemInfo> itemInfoList = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            itemInfoList.add(new ListItemInfo(i, 0, items[i]));
        }
        RadioDialog mRadioDialog = new RadioDialog(mAct);
        mRadioDialog.setListener(new RadioDialog.RadioItemListener() {
            @Override
            public void onItemSelected(RadioDialog dlg, ListItemInfo itemInfo, Object payload) {
                if (itemInfo != null) {
                    String text = itemInfo.text;
                    if (!TextUtils.isEmpty(text)) {
                        if (IMG_ONLINE.equals(text)) {//在线素材库
                            onOnlineLibraryChosen();
                        } else if (IMG_LOCAL_ALBUM.equals(text)) {//本地相册
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                if (!checkStoragePermission(mAct)) {
                                    if (MediaStoreUtils.isAndroid13Plus()) {
                                        ActivityCompat.requestPermissions(mAct, new String[]{Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_AUDIO}, REQUEST_CODE_PERMISSION_PICK_IMG);
                                    } else {
                                        ActivityCompat.requestPermissions(mAct, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_PICK_IMG);
                                    }
                                } else {
                                    openAlbumPicker();
                                }
                            } else {
                                openAlbumPicker();
                            }
                        } else if (IMG_TAKE_PHOTOS.equals(text)) {//拍照
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mAct, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(mAct, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
                            } else {
                                openCameraPicker();
                            }
                        }
                    }
                }
                // Runs for every selection, including a null item, so the chooser always closes
                // after a tap.
                dlg.dismiss();
            }
        });
        // An exception while showing the dialog is only printed, and the chooser simply does not
        // appear.
        try {
            mRadioDialog.setItems(itemInfoList).setGravity(Gravity.CENTER).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crop aspect parsed from the tapped item's "x/y" ratio string; 0/0 means no fixed aspect.
     */
    private int ratioX = 0;
    private int ratioY = 0;

    public final void resetRatio() {
        ratioX = 0;
        ratioY = 0;
    }

    /**
     * Valid when both parts are positive or both are zero. Example: "3/4" is valid, but "-1/2"
     * survives loadRatioFromTag and is invalid, so getCurrImg returns "" and onActivityResult
     * ignores the picked image.
     */
    public final boolean isRatioValid() {
        return ratioX > 0 && ratioY > 0 || ratioX == 0 && ratioY == 0;//要么都没有，要么都有
    }

    /**
     * Reads the ratio from the tapped row's item. Example: "16/9" gives 16 and 9; "16/0" resets to
     * 0/0; "16" throws on the missing second part and "a/b" fails parsing, and both reset to 0/0
     * through the catch.
     */
    public final void loadRatioFromTag() {
        if (mCurrImagItemSdv != null) {
            MaterialFormItem formItem = (MaterialFormItem) mCurrImagItemSdv.getTag(R.id.material_form_item);
            if (formItem != null && !TextUtils.isEmpty(formItem.ratio)) {
                try {
                    String[] ratioItems = formItem.ratio.split("/");
                    ratioX = Integer.valueOf(ratioItems[0]);
                    ratioY = Integer.valueOf(ratioItems[1]);
                    if (ratioX == 0 || ratioY == 0)
                        resetRatio();
                } catch (Exception e) {
                    resetRatio();
                }
            } else {
                resetRatio();
            }
        } else {
            resetRatio();
        }
    }

    /**
     * Reloads the ratio first because the tapped row may have changed since the last pick.
     * Requests one image with the result under REQUEST_CODE_CROP; the aspect is only fixed when
     * the row has no template, since template rows are cropped afterwards on the template crop
     * screen.
     */
    public final void openAlbumPicker() {
        loadRatioFromTag();
        ResourceConfig.Builder builder = ResourceSelector.newBuilder(mAct)
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(REQUEST_CODE_CROP);
        if (!hasCropTemplate()) {
            builder.setCropAspect(ratioX, ratioY);
        }
        builder.start();
    }

    public final void openCameraPicker() {
        loadRatioFromTag();
        // The constructor rejects any non-Activity context, so this cast holds for every instance.
        ResourceConfig.Builder builder = ResourceSelector.newBuilder((Activity) getContext())
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(REQUEST_CODE_CROP);
        if (!hasCropTemplate()) {
            builder.setCropAspect(ratioX, ratioY);
        }
        builder.start();
    }

    /**
     * True only when the item has both a position and a template image; this decides whether
     * onActivityResult uses the selector's result directly or sends it to the template crop
     * screen.
     */
    public final boolean hasCropTemplate() {
        MaterialFormItem formItem = mCurrImagItemSdv == null ? null : (MaterialFormItem) mCurrImagItemSdv.getTag(R.id.material_form_item);
        return formItem != null
                && !TextUtils.isEmpty(formItem.position)
                && !TextUtils.isEmpty(formItem.templateimg);
    }

    /**
     * Offers a shortcut to the app settings page after a denied permission; only a click reported
     * with index 1 opens that page.
     */
    public final void showPermissionDeniedDialog(String text) {
        AlertDialogHelper dialogHelper = new AlertDialogHelper(mAct);
        dialogHelper.setMessageText(text)
                .setOkButtonText(getContext().getString(R.string.mv_goto_setting))
                .setCancelButtonText(getContext().getString(R.string.cancel));
        dialogHelper.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //goto setting
                if (which == 1) {
                    startInstalledAppDetailsActivity(mAct);
                }
            }
        });
        dialogHelper.show();
    }

    /**
     * Opens the system app-details page for this package; NEW_TASK lets it start from the given
     * activity in its own task, and NO_HISTORY plus EXCLUDE_FROM_RECENTS keep it out of the back
     * stack and recents. A null activity returns without doing anything.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }

        final Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory("android.intent.category.DEFAULT");
        i.setData(Uri.parse("package:" + context.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(i);
    }

    public void setForceServerEditCallback(ForceServerEditCallback forceServerEditCallback) {
        this.mForceServerEditCallback = forceServerEditCallback;
    }

    /**
     * Called with false before a submit or load-bar tap is handled and with true before a standby
     * submit, in each case ahead of formCheck or the load retry.
     */
    public interface ForceServerEditCallback {
        void onForceServerEdit(boolean standby);
    }

    public MaterialFormLayout(Context context) {
        this(context, null);
    }

    public MaterialFormLayout(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    /**
     * Throws unless the context is an Activity; the cast below also needs a FragmentActivity,
     * because the pickers use its support fragment manager.
     */
    public MaterialFormLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        if (!(context instanceof Activity)) {
            throw new RuntimeException("Context must be Activity in MaterialFormLayout !!");
        }

        mAct = (FragmentActivity) context;
        mFormViews = new ArrayList<>();
        mValues = new HashMap<>();
        mPicUrls = new HashMap<>();
        mInflater = LayoutInflater.from(context);
        yyyyMMddHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Fills the parent and stacks rows vertically, with the bottom controls appended after the
        // form rows.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * 设置素材对应的表单
     */
    public void setData(final String materialId, List<MaterialFormItem> formItems, String submitBtnText, int materialType) {
        setData(materialId, formItems, submitBtnText, false, materialType);
    }

    /**
     * Adds the rows first, then the submit button, whose text becomes the watch-ads string when
     * judgeNeedWatchAD is true; the standby link follows only for isSVip. Because addFormItems and
     * addSubmitButton return early once populated, repeating this call keeps the first rows and
     * button text.
     */
    public void setData(final String materialId, List<MaterialFormItem> formItems, String submitBtnText, boolean isSVip, int materialType) {
        mMaterialId = materialId;
        addFormItems(formItems);
        boolean watchAd1 = judgeNeedWatchAD(materialId, materialType);
        addSubmitButton(watchAd1 ? getContext().getString(R.string.mv_watch_ads_to_unlock) : submitBtnText);
        if (isSVip) {
            addStandbySubmitButton();
        }
    }

    /**
     * 是否需要看广告
     *
     * @return true:需要看广告
     */
    public boolean judgeNeedWatchAD(String materialId, int materialType) {
        // A material is ad-locked when bit 0x100 of materialType is set and no unlock flag is
        // stored for its id. Example: 0x101 with no stored flag gives true; 0x001 gives false;
        // 0x100 with the flag stored as true gives false.
        boolean lockSuccess = SharedPrefs.getBoolean("watch_ad_lock_" + materialId, false);
        //"&" 计算后不为0，就是真锁
        return (materialType & 0x100) != 0
                && !lockSuccess;
    }

    /**
     * The name comes from the current time in milliseconds; null is returned when the cache
     * directory is unavailable, and the result is passed on as the template crop's save path.
     */
    public final String createTempImagePath() {
        File tempDir = AppCacheFileUtil.getDirFileByName("temp");
        if (tempDir != null) {
            return new File(tempDir, "" + System.currentTimeMillis()).getAbsolutePath();
        } else {
            return null;
        }
    }

    public void setSelectChooseListener(SelectChooseListener selectChooseListener) {
        mSelectChooseListener = selectChooseListener;
    }

    /**
     * 初始化表单数据，填充表单项
     */
    public final void addFormItems(List<MaterialFormItem> formItems) {
        // Once rows exist, later calls add nothing, which keeps repeated setData calls from
        // duplicating the form.
        if (mFormViews.size() > 0) {
            return;
        }
        if (formItems == null || formItems.size() <= 0) {
            return;
        }

        // Shared row params: 45dp high with a 10dp top margin; select rows replace them with
        // wrap-content params inside createFormItemView.
        LayoutParams lytp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixels(45));
        lytp.topMargin = DisplayUtil.dipToPixels(10);
        for (MaterialFormItem formItem : formItems) {
            // A select item whose choice list is null or empty yields a null view, which is
            // skipped.
            View lytFormItem = createFormItemView(formItem, lytp, this);
            if (lytFormItem == null) {
                continue;
            }
            TextView labelTv = lytFormItem.findViewById(R.id.label_tv);
            labelTv.setVisibility(View.VISIBLE);
            // A non-empty label gets a full-width colon appended; an empty or null label shows as
            // blank.
            labelTv.setText(TextUtils.isEmpty(formItem.label) ? "" : formItem.label + "：");
            setLabelIcon(labelTv, formItem);//设置label的icon
            addView(lytFormItem);
        }
    }

    /**
     * Inflates the row for the item's type, registers its value view in mFormViews, and tags that
     * view with the item so formCheck can find it. Any type other than the seven handled ones also
     * returns null, and addFormItems skips that row.
     */
    public final View createFormItemView(MaterialFormItem formItem, LayoutParams lytp, ViewGroup parent) {
        View formItemView = null;
        if (FORM_TYPE_INPUT.equals(formItem.type)) {
            formItemView = mInflater.inflate(R.layout.material_edit_input_item, parent, false);
            TextView surplusLabelTv = formItemView.findViewById(R.id.num_words_tip);
            EditText valueEt = formItemView.findViewById(R.id.value_et);
            valueEt.setHint(formItem.printhit);
            valueEt.setTag(R.id.material_form_item, formItem);
            // Binds the counter and hard limit; a length of zero or less leaves the input
            // unlimited and the counter untouched.
            bindTextLimit(valueEt, surplusLabelTv, formItem.length);
            //设置输入框点击
            valueEt.setOnClickListener(MaterialFormLayout::onInputFieldClick);
            mFormViews.add(valueEt);
        } else if (FORM_TYPE_IMG.equals(formItem.type)) {
            formItemView = mInflater.inflate(R.layout.material_edit_img_item, parent, false);
            // The ImageView is both the tap target and the value holder; its plain tag later holds
            // the chosen local path, which validation and collection read.
            ImageView valueSdv = formItemView.findViewById(R.id.icon_sdv);
            valueSdv.setTag(R.id.material_form_type, FORM_TYPE_IMG);
            valueSdv.setOnClickListener(this);
            valueSdv.setTag(R.id.material_form_item, formItem);
            mFormViews.add(valueSdv);
        } else if (FORM_TYPE_DATE.equals(formItem.type)) {
            formItemView = mInflater.inflate(R.layout.material_edit_date_item, parent, false);
            // The whole row is the tap target, while the value TextView's plain tag holds the Date
            // that showDatePicker reads and replaces.
            formItemView.setTag(R.id.material_form_type, FORM_TYPE_DATE);
            formItemView.setOnClickListener(this);
            TextView valueTv = formItemView.findViewById(R.id.value_tv);
            Date date = new Date();
            valueTv.setTag(date);
            valueTv.setText(yyyyMMddHHmm.format(date));
            valueTv.setTag(R.id.material_form_item, formItem);
            mFormViews.add(valueTv);
        } else if (FORM_TYPE_DAY.equals(formItem.type) || FORM_TYPE_TIME.equals(formItem.type) || FORM_TYPE_DATE_TIME.equals(formItem.type)) {
            // Inflated without a parent, with the layout params set at the end of this method. The
            // value TextView's plain tag holds a Calendar that the pickers change in place.
            formItemView = mInflater.inflate(R.layout.material_edit_date_item, null);
            formItemView.setTag(R.id.material_form_type, formItem.type);
            formItemView.setOnClickListener(this);
            TextView valueTv = formItemView.findViewById(R.id.value_tv);
            Calendar calendar = Calendar.getInstance();
            valueTv.setTag(calendar);

            //初始化当前时间
            String text = "";
            if (FORM_TYPE_DAY.equals(formItem.type)) {
                // Initial text is not zero-padded and the month is shown one higher than
                // Calendar's zero-based index; a time of 9:05 appears as "9:5".
                text = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            } else if (FORM_TYPE_TIME.equals(formItem.type)) {
                text = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            } else if (FORM_TYPE_DATE_TIME.equals(formItem.type)) {
                text = yyyyMMddHHmm.format(calendar.getTime());
            }

            valueTv.setText(text);
            valueTv.setTag(R.id.material_form_item, formItem);
            mFormViews.add(valueTv);
        } else if (FORM_TYPE_SELECT.equals(formItem.type)) {
            List<SelectChose> chose = formItem.chose;
            if (chose == null || chose.size() <= 0) {
                // With no choices the select row is skipped entirely, so it never reaches
                // validation.
                return null;
            }

            formItemView = mInflater.inflate(R.layout.material_edit_select_item, null);
            TextView valueTv = formItemView.findViewById(R.id.value_tv);

            valueTv.setHint(formItem.printhit);

            // Row one is the tap target and its plain tag holds row two, which lets
            // showSelectDialog find the custom-text editor; row two stays hidden until a custom
            // choice is picked.
            View row1ll = formItemView.findViewById(R.id.select_row1_ll);
            row1ll.setTag(R.id.material_form_type, FORM_TYPE_SELECT);
            row1ll.setOnClickListener(this);
            View row2ll = formItemView.findViewById(R.id.select_row2_ll);
            row2ll.setVisibility(View.GONE);

            EditText valueEt = formItemView.findViewById(R.id.value_et);
            valueEt.setOnFocusChangeListener(mEditFocusChageListener);

            // Preset to the first choice's value so the select item passes validation even if the
            // dialog is never opened; the shown TextView keeps only its hint, so the first dialog
            // opens with index 0 selected.
            valueEt.setText(formItem.chose.get(0).value);
            valueEt.setTag(R.id.material_form_item, formItem);
            mFormViews.add(valueEt);
            row1ll.setTag(row2ll);

            // Wrap-content height lets the row grow when the hidden editor row becomes visible.
            lytp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lytp.topMargin = DisplayUtil.dipToPixels(10);
            valueEt.setOnClickListener(MaterialFormLayout::onSelectFieldClick);
        }
        if (formItemView != null) {
            formItemView.setLayoutParams(lytp);
        }
        return formItemView;
    }

    // 输入框点击时不做处理
    public static void onInputFieldClick(View view) {
    }

    // 选择框的输入框点击时不做处理
    public static void onSelectFieldClick(View view) {
    }

    /**
     * Shows "n/limit" using the trimmed length; when that exceeds the limit, the trimmed text is
     * cut to the limit and the caret moved to the end. Example: limit 5, typing "abcdef" leaves
     * "abcde" and "5/5". The setText re-enters the watcher once, which then finds length 5 and
     * only refreshes the counter. Each call adds another watcher and earlier ones stay attached.
     */
    public final void bindTextLimit(EditText editText, TextView surplusLabelTv, int inputLimit) {
        if (editText != null && surplusLabelTv != null && inputLimit > 0) {
            surplusLabelTv.setText(String.format("0/%s", inputLimit));

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString().trim();
                    AppLogger.log(value + ",len = " + value.length() + ",formItem.length = " + inputLimit);
                    surplusLabelTv.setText(String.format("%s/%s", value.length(), inputLimit));
                    if (value.length() > inputLimit) {
                        editText.setText(value.substring(0, inputLimit));
                        editText.setSelection(inputLimit);
                        surplusLabelTv.setText(String.format("%s/%s", inputLimit, inputLimit));
                    }
                }
            });

        }
    }


    /**
     * 添加做同款按钮
     */
    public void addSubmitButton(String text) {

        // Returns early while a button exists, so callers that rebuild the bottom controls null
        // mSubmitTv first. The tappable view and the text view share the SUBMIT tag, so a tap on
        // either one runs formCheck.
        if (mSubmitTv != null) {
            return;
        }

        submitBtnText = TextUtils.isEmpty(text) ? "Make" : text;
        mSubmitLayout = (ViewGroup) mInflater.inflate(R.layout.material_edit_btn_item, null);
        mSubmitTv = mSubmitLayout.findViewById(R.id.submit_tv);
        View submitView = mSubmitLayout.findViewById(R.id.submit_view);
        mSubmitTv.setText(submitBtnText);
        mSubmitTv.setTag(R.id.material_form_type, FORM_TYPE_SUBMIT);
        submitView.setTag(R.id.material_form_type, FORM_TYPE_SUBMIT);
        LayoutParams lytp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixels(45));
        lytp.topMargin = DisplayUtil.dipToPixels(15);
        lytp.bottomMargin = DisplayUtil.dipToPixels(15);
        addView(mSubmitLayout, lytp);
        submitView.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);

        // Old-price label, hidden until state 1 with both prices makes it visible.
        mDeletePriceTv = mSubmitLayout.findViewById(R.id.del_price);
        mDeletePriceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mDeletePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mDeletePriceTv.getPaint().setAntiAlias(true);
        mDeletePriceTv.setVisibility(View.GONE);

    }

    /**
     * 添加备用提交按钮
     */
    public final void addStandbySubmitButton() {
        // Adds a new link on every call, so callers remove the existing one first, as
        // setData(MaterialItem) and both switch methods do.
        mStandbySubmitBtn = new TextView(getContext());
        mStandbySubmitBtn.setText(R.string.make_failed_click_here);
        mStandbySubmitBtn.setTextColor(getResources().getColor(R.color.bi_text_bg_selector));
        mStandbySubmitBtn.setTextSize(14);
        mStandbySubmitBtn.setTag(R.id.material_form_type, FORM_TYPE_STANDBY_SUBMIT);
        LayoutParams lytp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lytp.bottomMargin = DisplayUtil.dpToPx(20);
        lytp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mStandbySubmitBtn, lytp);// 添加到表单中
        mStandbySubmitBtn.setOnClickListener(this);
    }

    /**
     * 设置素材的表单TO Load Progress Bar
     */
    public void setData(MaterialItem materialItem, MaterialLoadCallback callback) {
        // Clears both bottom controls, fills the rows, then adds the load bar only when a callback
        // is given, followed by the standby link; with a null callback only the link ends up at
        // the bottom.
        if (materialItem != null) {
            if (mStandbySubmitBtn != null) {
                removeView(mStandbySubmitBtn);
                mStandbySubmitBtn = null;
            }
            if (mSubmitTv != null) {
                removeView(mSubmitLayout);
                mSubmitTv = null;
            }
            mMaterialId = materialItem.biId;
            addFormItems(materialItem.biForm);
            if (callback != null) {
                showLoadProgressBar(materialItem, callback);
            }
            addStandbySubmitButton();
        }
    }

    public void setFormCheckListener(FormCheckListener formCheckListener) {
        mFormCheckListener = formCheckListener;
    }

    /**
     * Stores the listener and reapplies it to every existing EditText, covering both input and
     * select rows already built.
     */
    public void setFormViewEditFocusChangeListener(View.OnFocusChangeListener listener) {
        mEditFocusChageListener = listener;
        if (mFormViews != null && mFormViews.size() > 0) {
            for (View v : mFormViews) {
                if (v instanceof EditText) {
                    v.setOnFocusChangeListener(mEditFocusChageListener);
                }
            }
        }
    }

    /**
     * 清除表单中的编辑焦点
     */
    public void clearEditFocus() {
        // Stops at the first focused EditText, since only one view can hold focus at a time.
        if (mFormViews != null && mFormViews.size() > 0) {
            for (View v : mFormViews) {
                if (v instanceof EditText && v.isFocused()) {
                    v.clearFocus();
                    // hide keyboard
                    KeyboardUtil.hideSoftInput(mAct, v);
                    break;
                }
            }
        }
    }

    /**
     * 表单有效性验证，并提交数据
     */
    public void formCheck(boolean newUser) {
        // Does nothing without a listener or when checking is disabled. Views without an item tag
        // are skipped; the first invalid item is reported and stops the check; each valid item's
        // value is copied into the maps before the next view is checked.
        if (mFormCheckListener != null && mFormCheckListener.isFormCheckEnabled()) {
            for (View v : mFormViews) {
                MaterialFormItem formItem = (MaterialFormItem) v.getTag(R.id.material_form_item);
                if (formItem == null) {
                    continue;
                }

                if (!validateFormItem(v, formItem, newUser)) {
                    mFormCheckListener.onFormItemInvalid(formItem);
                    return;
                }
                collectFormValue(v, formItem);
            }

            boolean checkFormAvailable = checkValuesValid(mValues, mPicUrls);
            if (!checkFormAvailable) {
                ToastUtil.showResMessage(R.string.mv_This_material_has_errors);
                if (null != mMaterialId && !hadReport) {
                    hadReport = true;
                }
                return;
            }
            mFormCheckListener.onFormSubmit(mValues, mPicUrls);
        }
    }

    /**
     * Fails when either map is null or when any key in either map is empty; the keys are item ids,
     * so an item with an empty or null id fails the whole form here. Value contents are checked
     * earlier in validateFormItem.
     */
    public boolean checkValuesValid(HashMap<String, String> values, HashMap<String, String> picUrls) {
        boolean valueValid = values != null;
        boolean picValid = picUrls != null;
        boolean valuesValid = true;
        if (valueValid && picValid) {
            for (String key : values.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    valuesValid = false;
                    break;
                }
            }
            for (String value: picUrls.keySet()) {
                if (TextUtils.isEmpty(value)) {
                    valuesValid = false;
                    break;
                }
            }
        }else {
            valuesValid = false;
        }
        return valuesValid;
    }

    /**
     * Checks one item by type and returns false on the first problem. newUser suppresses the
     * empty-value toasts, but the over-length toast is always shown. Types not listed here pass.
     * Example: with length 10, a 12-character input shows the limit toast and returns false.
     */
    public final boolean validateFormItem(View view, MaterialFormItem formItem, boolean newUser) {
        String itemTitle = TextUtils.isEmpty(formItem.label) ? "" : formItem.label;
        if (FORM_TYPE_IMG.equals(formItem.type)) {
            // An image row passes only once onActivityResult has stored a non-empty path as the
            // view's plain tag.
            if (TextUtils.isEmpty((String) view.getTag())) {
                if (!newUser) {
                    ToastUtil.showMessage(TextUtils.isEmpty(itemTitle) ? "图片内容不能为空" : itemTitle);
                }
                return false;
            }
        } else if (FORM_TYPE_SELECT.equals(formItem.type) || FORM_TYPE_INPUT.equals(formItem.type)) {
            String value = ((EditText) view).getText().toString();
            if (TextUtils.isEmpty(value)) {
                if (!newUser) {
                    ToastUtil.showMessage(itemTitle + getContext().getString(R.string.mv_can_not_be_empty));
                }
                return false;
            }
            // Counts the untrimmed text here, while the counter from bindTextLimit counts trimmed
            // text.
            if (formItem.length > 0 && value.length() > formItem.length) {
                ToastUtil.showMessage(getContext().getString(R.string.mv_max_string_length, itemTitle, formItem.length));
                return false;
            }
        } else if (FORM_TYPE_DATE.equals(formItem.type)) {
            if (!(view.getTag() instanceof Date)) {
                if (!newUser) {
                    ToastUtil.showMessage(itemTitle + getContext().getString(R.string.mv_time_is_not_selected));
                }
                return false;
            }
        } else if (FORM_TYPE_DAY.equals(formItem.type) || FORM_TYPE_TIME.equals(formItem.type) || FORM_TYPE_DATE_TIME.equals(formItem.type)) {
            // Day, time and datetime rows get a Calendar tag at creation, so these rows pass this
            // check as built here.
            if (!(view.getTag() instanceof Calendar)) {
                if (!newUser) {
                    ToastUtil.showMessage(itemTitle + "时间还未选择哦");
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Converts the view to the submitted string: a date becomes epoch milliseconds, a day
     * "yyyyMMdd", a time "HHmmss" and a datetime "yyyyMMdd-HHmmss". Example: month index 2 and day
     * 7 end in "0307"; 9:05 gives "0905" plus the seconds still held from when the row's Calendar
     * was created, since the time picker sets only hour and minute.
     */
    public void collectFormValue(View view, MaterialFormItem formItem) {
        String value = null;
        if (FORM_TYPE_IMG.equals(formItem.type)) {
            value = (String) view.getTag();
        } else if (FORM_TYPE_SELECT.equals(formItem.type) || FORM_TYPE_INPUT.equals(formItem.type)) {
            value = ((EditText) view).getText().toString();
        } else if (FORM_TYPE_DATE.equals(formItem.type)) {
            value = ((Date) view.getTag()).getTime() + "";
        } else if (FORM_TYPE_DAY.equals(formItem.type)) {
            Calendar calendar = (Calendar) view.getTag();
            value = String.format(Locale.US, "%04d",
                    calendar.get(Calendar.YEAR)) + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));
        } else if (FORM_TYPE_TIME.equals(formItem.type)) {
            Calendar calendar = (Calendar) view.getTag();
            value = String.format(Locale.US, "%02d",
                    calendar.get(Calendar.HOUR_OF_DAY)) + String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE)) + String.format(Locale.US, "%02d", calendar.get(Calendar.SECOND));
        } else if (FORM_TYPE_DATE_TIME.equals(formItem.type)) {
            Calendar calendar = (Calendar) view.getTag();
            Date date = calendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            value = simpleDateFormat.format(date);
        }

        if (FORM_TYPE_IMG.equals(formItem.type)) {
            // pic
            mPicUrls.put(formItem.id, value);
        }
        mValues.put(formItem.id, value);
    }

    /**
     * @return 返回裁剪的路径
     */
    public String getCurrImg(int requestCode, int resultCode, Intent data) {
        String result = "";
        if (requestCode == REQUEST_CODE_CROP) {
            List<LocalResource> resources = ResourceSelector.resolveResult(resultCode, data);
            if (resources != null && resources.size() > 0) {
                String path = resources.get(0).path;
                if (isRatioValid()) {
                    if (mCurrImagItemSdv != null && !TextUtils.isEmpty(path)) {
                        result = path;
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP_BY_MYSELF) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String path = data.getStringExtra("ext_key_output_path");
                if (isRatioValid()) {
                    if (mCurrImagItemSdv != null && !TextUtils.isEmpty(path)) {
                        result = path;
                    }
                }
            }
        }
        return result;
    }

    /**
     * For a selector result on a template row, the image is sent to the template crop screen with
     * the template URI, a rect parsed from position and a temp save path, and that screen's result
     * returns under CROP_BY_MYSELF. Otherwise, with a valid ratio, the path is stored as the
     * tapped view's tag and shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CROP) {
            // This branch does not test resultCode itself; it relies on resolveResult to return
            // nothing for a cancelled pick.
            List<LocalResource> resources = ResourceSelector.resolveResult(resultCode, data);
            if (resources != null && resources.size() > 0) {
                String path = resources.get(0).path;
                if (hasCropTemplate()) {
                    if (!TextUtils.isEmpty(path) && mCurrImagItemSdv != null) {
                        // 使用自定义的裁剪界面裁剪
                        MaterialFormItem formItem = (MaterialFormItem) mCurrImagItemSdv.getTag(R.id.material_form_item);
                        if (formItem != null) {
                            Uri imageUri = Uri.fromFile(new File(path));
                            Uri templateUri = Uri.parse(formItem.templateimg);
                            Rect rect = DeviceInfoUtil.parseRect(formItem.position);
                            String savePath = createTempImagePath();
                            MaterialImageCropActivity.startCropForResult(mAct, REQUEST_CODE_CROP_BY_MYSELF, imageUri, templateUri, rect, savePath);
                        }
                    }
                } else if (isRatioValid()) {
                    // 使用自带的裁剪界面裁剪
                    if (mCurrImagItemSdv != null && !TextUtils.isEmpty(path)) {
                        // Storing the path as the plain tag is what validateFormItem and
                        // collectFormValue read for image rows.
                        mCurrImagItemSdv.setTag(path);
                        mCurrImagItemSdv.setImageURI(Uri.fromFile(new File(path)));
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP_BY_MYSELF) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The crop screen returns the saved file path in this extra, and only a RESULT_OK
                // with data is accepted.
                String path = data.getStringExtra("ext_key_output_path");
                if (isRatioValid()) {
                    // 自己裁剪完毕之后的本地路径
                    if (mCurrImagItemSdv != null && !TextUtils.isEmpty(path)) {
                        mCurrImagItemSdv.setTag(path);
                        mCurrImagItemSdv.setImageURI(Uri.fromFile(new File(path)));
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_INPUT_STRING) {
            String value = null;
            if (!TextUtils.isEmpty(value)) {
                for (View v : mFormViews) {
                    if (v instanceof EditText) {
                        MaterialFormItem formItem = (MaterialFormItem) ((EditText) v).getTag(R.id.material_form_item);
                        if (formItem != null) {
                            ImageView icon = null;
                            icon.setImageURI(Uri.fromFile(new File(value)));
                            icon.setTag(value);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {

        // Views without a type tag match no branch and are ignored. Date-like taps arrive from the
        // whole row, so each picker looks up value_tv inside it.
        String type = (String) v.getTag(R.id.material_form_type);
        if (FORM_TYPE_IMG.equals(type)) {
            // Recorded before the chooser so the later permission and activity results know which
            // image row to fill.
            mCurrImagItemSdv = (ImageView) v;
            showImageSourceChooser();

        } else if (FORM_TYPE_DATE.equals(type)) {
            showDatePicker(v);
        } else if (FORM_TYPE_DATE_TIME.equals(type)) {
            showDateTimePicker(v);
        } else if (FORM_TYPE_TIME.equals(type)) {
            showTimePicker(v);
        } else if (FORM_TYPE_SELECT.equals(type)) {
            showSelectDialog(v);
        } else if (FORM_TYPE_DAY.equals(type)) {
            showDayPicker(v);
        } else if (FORM_TYPE_SUBMIT.equals(type)) {
            if (mForceServerEditCallback != null) {
                mForceServerEditCallback.onForceServerEdit(false);
            }
            formCheck(false);
        } else if (FORM_TYPE_LOAD.equals(type)) {
            if (mForceServerEditCallback != null) {
                mForceServerEditCallback.onForceServerEdit(false);
            }
            // Only the load bar carries the LOAD tag, so the field is set whenever this branch
            // runs.
            mLoadProgBar.tryLoadSDKNeedFile();
        } else if (FORM_TYPE_STANDBY_SUBMIT.equals(type)) {
            if (mForceServerEditCallback != null) {
                mForceServerEditCallback.onForceServerEdit(true);
            }
            formCheck(false);
        }
    }

    /**
     * Only the first grant result is checked; for the three-permission media request, a grant of
     * READ_MEDIA_VIDEO alone opens the picker.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_CODE_PERMISSION_PICK_IMG == requestCode) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbumPicker();
            } else {
                showPermissionDeniedDialog("您关闭了访问存储空间的权限！去手机设置中修改吧~");
            }
        } else if (REQUEST_CODE_PERMISSION_CAMERA == requestCode) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraPicker();
            } else {
                showPermissionDeniedDialog(getContext().getString(R.string.mv_camera_permission_tips_and_setting));
            }
        }

    }

    /**
     * At most one bar at a time; it carries the LOAD tag, so a tap on it retries the download
     * through tryLoadSDKNeedFile.
     */
    public final void showLoadProgressBar(MaterialItem materialItem, MaterialLoadCallback callback) {
        if (mLoadProgBar != null) {
            return;
        }

        if (materialItem != null) {
            mLoadProgBar = (DownLoadSDKMaterialProgressBar) mInflater.inflate(R.layout.sdk_material_load_progressbar, null);
            mLoadProgBar.initData(materialItem, callback);
            mLoadProgBar.setTag(R.id.material_form_type, FORM_TYPE_LOAD);
            LayoutParams lytp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixels(45));
            lytp.topMargin = DisplayUtil.dipToPixels(15);
            lytp.bottomMargin = DisplayUtil.dipToPixels(15);
            addView(mLoadProgBar, lytp);
            mLoadProgBar.setOnClickListener(this);
        }
    }

    /**
     * 从 load progress bar 切换到提交按钮
     */
    public void switchToSubmitBtn(String price) {
        if (mLoadProgBar != null) {
            removeView(mLoadProgBar);
            removeView(mStandbySubmitBtn);
            mLoadProgBar = null;
            mStandbySubmitBtn = null;
            addSubmitButton(price);
            addStandbySubmitButton();
        }
    }

    /**
     * Runs only while the submit layout is shown; nulling mSubmitTv lets a later addSubmitButton
     * build a fresh button.
     */
    public void switchToLoadProgBar(MaterialItem mMaterialItem, MaterialLoadCallback callback) {
        if (mSubmitLayout != null) {
            removeView(mSubmitLayout);
            removeView(mStandbySubmitBtn);
            mSubmitLayout = null;
            mSubmitTv = null;
            mStandbySubmitBtn = null;
            showLoadProgressBar(mMaterialItem, callback);
            addStandbySubmitButton();
        }
    }


    /**
     * 日期选择界面
     */
    public final void showDatePicker(View v) {
        // Reads the row's current Date and, on a pick, replaces both the tag and the displayed
        // text, which is what validation and collection read.
        final TextView valueTv = v.findViewById(R.id.value_tv);
        final Date date = (Date) valueTv.getTag();

        DatePickerDialogs.DatePickerBuilder builder = new DatePickerDialogs.DatePickerBuilder(mAct.getSupportFragmentManager()).setDate(date).setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(Date date) {
                valueTv.setTag(date);
                valueTv.setText(yyyyMMddHHmm.format(date));
            }
        }).setIs24HourTime(true).setThemeColor(getResources().getColor(R.color.colorPrimary));
        builder.build().show();
    }

    public final void showTimePicker(View v) {
        final TextView valueTv = v.findViewById(R.id.value_tv);
        // The Calendar is changed in place, so collectFormValue sees the new hour and minute
        // through the same tag object.
        final Calendar c = (Calendar) valueTv.getTag();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimeDialogs.TimeBuilder builder = new TimeDialogs
                .TimeBuilder(mAct.getSupportFragmentManager())
                .setIs24HourTime(true)
                .setHour(hour)
                .setMinute(minute)
                .setOnTimeSetListener(new TimeDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        valueTv.setTag(c);
                        // The display is not zero-padded, so 9 and 5 show as "9:5", while the
                        // submitted value pads them to "0905".
                        valueTv.setText(String.format(Locale.US, "%d:%d", hourOfDay, minute));
                    }
                });

        builder.build().show();
    }


    /**
     * 日选择界面【精确】到年月日
     */
    public final void showDayPicker(View v) {
        final TextView valueTv = v.findViewById(R.id.value_tv);
        final Calendar c = (Calendar) valueTv.getTag();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based; the display adds 1 but the picker receives and returns
        // the raw index.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        //显示日选择窗
        DateDialogs.DateBuilder builder = new DateDialogs.DateBuilder(mAct.getSupportFragmentManager())
                .setYear(year)
                .setMonth(month)
                .setDay(day)
                .setOnDateSetListener(new DateDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        valueTv.setTag(c);
                        valueTv.setText(String.format(Locale.US, "%d-%d-%d", year, month + 1, day));
                    }
                });

        builder.build().show();
    }

    /**
     * 日期、时间界面
     */
    public final void showDateTimePicker(View v) {
        final TextView valueTv = v.findViewById(R.id.value_tv);
        final Calendar c = (Calendar) valueTv.getTag();
        // The picked Date is written back into the same Calendar, so the submitted
        // "yyyyMMdd-HHmmss" value follows the pick.
        final Date date = c.getTime();

        //显示日期时间选择
        DatePickerDialogs.DatePickerBuilder builder = new DatePickerDialogs.DatePickerBuilder(mAct.getSupportFragmentManager())
                .setDate(date)
                .setIs24HourTime(true)
                .setOnDatePickedListener(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date) {
                        c.setTime(date);
                        valueTv.setTag(c);
                        valueTv.setText(yyyyMMddHHmm.format(date));
                    }
                })
                .setThemeColor(getResources().getColor(R.color.colorPrimary));
        builder.build().show();
    }

    public void showSelectDialog(View v) {
        // v is the tappable first row, whose plain tag holds the hidden editor row; the EditText
        // and counter are looked up in that editor row.
        final View itemView = (View) v.getTag();
        final TextView valueTv = v.findViewById(R.id.value_tv);
        final EditText valueEt = itemView.findViewById(R.id.value_et);
        final TextView surplusLabelTv = itemView.findViewById(R.id.num_words_tip);
        final String curTxt = valueTv.getText().toString();
        final MaterialFormItem formItem = (MaterialFormItem) valueEt.getTag(R.id.material_form_item);
        final HashMap<String, SelectChose> choseMap = new HashMap<>();
        List<String> choseList = new ArrayList<>();
        final List<String> valueList = new ArrayList<String>();
        // The preselected index is the choice whose text matches what is displayed, defaulting to
        // 0 when nothing matches, as on the first open.
        int curIdx = 0;

        for (int i = 0, length = formItem.chose.size(); i < length; i++) {
            SelectChose choice = formItem.chose.get(i);
            if (choice != null) {
                String text = choice.text;
                if (text.equals(curTxt)) {
                    curIdx = i;
                }

                // Texts and values are added in the same order, so the dialog position indexes
                // both lists.
                valueList.add(formItem.chose.get(i).value);
                choseList.add(text);
                SelectChose select = formItem.chose.get(i);
                if (!TextUtils.isEmpty(text) && select != null) {
                    // Keyed by text, so when two choices share a text the later one wins and is
                    // the one passed to the select listener.
                    choseMap.put(text, select);
                }
            }
        }

        new RadioListDialog(mAct).setData(choseList, curIdx).setListener(new RadioListDialog.OnRadioSelectedListener() {
            @Override
            public void onItemSelected(RadioListDialog dlg, int pos, List<String> acts) {
                String selectedTxt = acts.get(pos);
                String value = valueList.get(pos);
                valueTv.setText(selectedTxt);
                SelectChose choseItem = choseMap.get(selectedTxt);
                if (mSelectChooseListener != null && choseItem != null) {
                    mSelectChooseListener.onChoseSelected(choseItem);
                }
                // The two custom values show the editor empty with the length limit bound; any
                // other choice hides it and writes the choice's value into the EditText, which
                // validation and collection read.
                if ("自定义文字".equals(value) || "自定义".equals(value)) {
                    itemView.setVisibility(View.VISIBLE);
                    valueEt.setText("");
                    bindTextLimit(valueEt, surplusLabelTv, formItem.length);
                } else {
                    itemView.setVisibility(View.GONE);
                    valueEt.setText(value);
                }
            }
        }).show();
    }

    public void setMaterialEditBaseFragment(MaterialEditBaseFragment baseFragment) {
        mMaterialEditBaseFragment = baseFragment;
    }
}
