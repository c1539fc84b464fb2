/*
 * Shows the result of a material edit. It reads the result type, material and media paths from the
 * launching Intent, or substitutes an image-editor result, then hosts a video or image result
 * fragment in the header. It also shows a horizontal row of share targets with post and
 * live-wallpaper buttons. The setup steps share state: initView builds the views and viewModel and
 * may auto-post the video; initData then relies on postButton and viewModel to add the fragment
 * and post a material record. Share clicks are forwarded to the fragment's install checks and
 * reported as statistics events. MaterialEvent and MaterialPostEvent from EventBus refresh the
 * post button label. Leaving tries an interstitial ad and falls back to a push ad.
 */
package com.ai.fly.biz.material.edit;

import app.ads.AdIdConfig;
import app.ads.PushAdManager;
import app.moment.VideoPostParams;

import app.stats.StatisticsReporter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ad.admob.GpAdIds;
import com.ai.fly.R;
import com.ai.fly.base.service.ABTestService;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.base.service.ShareService;
import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.login.LoginService;
import com.ai.fly.share.StayInTTReceiver;
import com.ai.fly.user.UserService;
import com.ai.fly.utils.InterstitialAdHelper;
import com.ai.fly.view.AppToolbar;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrolin.imageeditor.DavinciLauncher;
import com.dralavo.ad.AdService;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.UrlHashUtil;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.davinci.DavinciResult;
import com.yy.bi.videoeditor.mediapicker.MusicBean;

import ad.service.AdServiceHolder;
import app.share.SocialShare;
import com.dralavo.commonutil.util.AppLogger;

import app.profile.MaterialEvent;
import com.ai.fly.event.MaterialPostEvent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.axis.Axis;

public class MaterialEditResultActivity extends BizBaseActivity implements View.OnClickListener {

    public static final int RESULT_TYPE_NORMAL = 0;
    public static final int RESULT_TYPE_REMOTE_VIDEO = 1;
    /**
     * These values travel in the ext_result_type extra. addResultFragment has a fragment only for
     * LOCAL_VIDEO, RECORD_VIDEO and LOCAL_PIC.
     */
    public static final int RESULT_TYPE_LOCAL_VIDEO = 3;
    /**
     * 本地拍摄视频
     */
    public static final int RESULT_TYPE_RECORD_VIDEO = 4;
    public static final int RESULT_TYPE_LOCAL_PIC = 5;

    /**
     * Stays RESULT_TYPE_NORMAL until init reads the extra; a missing extra also gives 0, which is
     * NORMAL.
     */
    public int            resultType = RESULT_TYPE_NORMAL;
    public MaterialItem   materialItem;
    public String         videoPath;
    public String         imagePath;
    public String         firstVideoPath;
    public String         firstImagePath;

    public MusicBean musicBean;
    public AppToolbar              toolbar;
    public RecyclerView            shareRecycler;
    public MaterialEditResultShareAdapter shareAdapter;
    public TextView                postButton;
    public TextView                liveWallpaperButton;
    public MaterialEditResultBaseFragment resultFragment;
    public MaterialEditResultViewModel viewModel;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    public StayInTTReceiver stayInTTReceiver = new StayInTTReceiver();

    /**
     * Started for a result; onBackPressed sets RESULT_OK, which the caller receives under
     * requestCode.
     */
    public static void startVideoResult(Activity activity, MaterialItem item,
                                        String videoPath, String firstImagePath, String firstVideoPath,
                                        MusicBean musicBean, int requestCode) {

        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", RESULT_TYPE_LOCAL_VIDEO);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("ext_video_path", videoPath);
        intent.putExtra("ext_first_image_path", firstImagePath);
        intent.putExtra("ext_first_video_path", firstVideoPath);
        intent.putExtra("ext_music_bean", musicBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 本地视频处理结果页面
     */
    public static void startLocalVideoResult(Context context, String videoPath, MusicBean bean, String from) {
        if (context == null) {
            return;
        }

        // Placeholder material with a localized name and an empty biId. If auto-posting runs, the
        // empty biId makes it send an empty id and no MaterialInfo.
        MaterialItem item = new MaterialItem();
        item.biName = context.getResources().getString(R.string.local_video_default_name);
        item.biId = "";

        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", RESULT_TYPE_RECORD_VIDEO);
        intent.putExtra("ext_moment_id", -1);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("is_client_edit", true);
        intent.putExtra("ext_video_path", videoPath);
        intent.putExtra("ext_music_bean", bean);
        intent.putExtra("ext_local_video_from", from);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Started without a result request, unlike startVideoResult.
     */
    public static void startImageResult(Activity activity, MaterialItem item, String imagePath) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", RESULT_TYPE_LOCAL_PIC);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("ext_image_path", imagePath);
        activity.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.material_edit_result_activity;
    }

    @Override
    public boolean init() {
        Intent intent = getIntent();
        resultType = intent.getIntExtra("ext_result_type", 0);
        materialItem = (MaterialItem) intent.getSerializableExtra("ext_material_item");
        videoPath = intent.getStringExtra("ext_video_path");
        imagePath = intent.getStringExtra("ext_image_path");
        firstImagePath = intent.getStringExtra("ext_first_image_path");
        firstVideoPath = intent.getStringExtra("ext_first_video_path");
        intent.getStringExtra("ext_local_video_from");
        Serializable serializable = intent.getSerializableExtra("ext_music_bean");

        // An image-editor result overrides the extras when its output file exists. The material
        // becomes a synthetic item whose fixed id "image_editor_bi_id" later routes share stats to
        // DavinciShareEvent, the type becomes LOCAL_PIC, and the back interstitial is preloaded.
        DavinciResult davinciResult = DavinciLauncher.getResult(intent);
        if (davinciResult != null) {
            File file = new File(davinciResult.getResultPath());
            if (file.exists()) {
                materialItem = new MaterialItem();
                materialItem.biId = "image_editor_bi_id";
                materialItem.biName = "ImageEditor";
                imagePath = davinciResult.getResultPath();
                resultType = RESULT_TYPE_LOCAL_PIC;
                InterstitialAdHelper.loadInterstitialAd(AdIdConfig.INSTANCE.getAdmobIds().getResultPageBackInterAdId(),
                        null);
            }
        }

        // Any other Serializable in ext_music_bean is ignored, leaving musicBean null.
        if (serializable instanceof MusicBean) {
            musicBean = (MusicBean) serializable;
        }
        // Returning false signals that setup failed: these three types cannot be shown without a
        // material.
        if (materialItem == null && (resultType == RESULT_TYPE_REMOTE_VIDEO ||
                resultType == RESULT_TYPE_LOCAL_VIDEO || resultType == RESULT_TYPE_LOCAL_PIC)) {
            return false;
        }

        // At least one of the two media paths is required; for example, a LOCAL_PIC with only a
        // videoPath still passes.
        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(imagePath)) {
            AppLogger.error("video path or image path is null!");
            return false;
        }
        return true;

    }

    @Override
    public void comeBack() {
        KeyboardUtil.hideKeyboard(this);
        // The exit ad is attempted first, and finish is then called no matter which ad path was
        // taken.
        showExitAdOrFinish();
        finish();
    }

    /**
     * Maps resultType to the "from" value of the live-wallpaper stats event; types without a case,
     * including NORMAL, stay "normal".
     */
    public final String getResultTypeTag() {
        String tag = "normal";
        switch (resultType) {
            case RESULT_TYPE_REMOTE_VIDEO:
                tag = "remote_video";
                break;
            case RESULT_TYPE_LOCAL_VIDEO:
                tag = "local_video";
                break;
            case RESULT_TYPE_RECORD_VIDEO:
                tag = "record_video";
                break;
            case RESULT_TYPE_LOCAL_PIC:
                tag = "local_pic";
                break;
        }
        return tag;
    }

    /**
     * Returns null unless the temp cache dir exists and videoPath is non-empty. The name hashes
     * the video path, so the same video always maps to the same "vfly_<hash>.jpg" cover path,
     * which autoPostIfNeeded passes as output.
     */
    public final String buildOutputPath() {
        String outputPath = null;
        File dirFlies = AppCacheFileUtil.getDirFileByName("temp");
        if (dirFlies != null && dirFlies.exists()) {
            if (!TextUtils.isEmpty(videoPath)) {
                String hash = UrlHashUtil.hash(videoPath);
                String fileName = "vfly_" + hash + ".jpg";
                File saveImageFile = new File(dirFlies, fileName);
                outputPath = saveImageFile.getAbsolutePath();
            }
        }
        return outputPath;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar = this.findViewById(R.id.toolbarView);
        shareRecycler = findViewById(R.id.share_recycler);

        // Dereferences materialItem directly, so this needs a non-null material.
        toolbar.setTitle(materialItem.biName);

        shareAdapter = new MaterialEditResultShareAdapter(this);
        shareRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shareRecycler.setAdapter(shareAdapter);

        initToolbar(toolbar);
        initShareList();

        // Created here because autoPostIfNeeded just below and initData both call into it.
        viewModel = ViewModelProviders.of(this).get(MaterialEditResultViewModel.class);

        autoPostIfNeeded();

        EventBus.getDefault().register(this);
    }

    public final void initShareList() {
        postButton = (TextView) findViewById(R.id.material_edit_result_post);
        liveWallpaperButton = (TextView) findViewById(R.id.material_live_wallpaper);
        // Visibility is fixed here from the A/B flag and result type, and is not re-evaluated
        // later.
        liveWallpaperButton.setVisibility(isWallpaperShow() ? View.VISIBLE : View.GONE);
        postButton.setOnClickListener(this);
        liveWallpaperButton.setOnClickListener(this);

        ShareService shareService = Axis.Companion.getService(ShareService.class);
        if (shareService != null) {
            // The returned list is edited in place: for country "IN" (case-insensitive) the
            // "Tiktok" entry is removed before it reaches the adapter.
            List<String> shareItemDatas = shareService.getShareList(null);
            String country = Axis.Companion.getService(CommonService.class).getCountry();
            if (country.toUpperCase().equals("IN")) {
                shareItemDatas.remove("Tiktok");
            }
            shareAdapter.setNewData(shareItemDatas);
        }

        updatePostButtonText();
    }

    public final boolean isWallpaperShow(){
        ABTestService service = Axis.Companion.getService(ABTestService.class);
        // Only an A/B value of exactly 1 enables the button, and then only for local or recorded
        // video results.
        if (service != null && service.getCurAbInfo().getVideoWallpaper() == 1) {
            return resultType == RESULT_TYPE_LOCAL_VIDEO ||
                    resultType == RESULT_TYPE_RECORD_VIDEO;
        }
        return false;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // addResultFragment changes postButton's visibility, so initShareList must already have
        // run.
        addResultFragment();

        // Posted once here and again on every MaterialEvent.
        viewModel.postMaterialRecord(materialItem);
    }

    @Override
    public void initListener() {
        shareAdapter.setOnItemChildClickListener((adapter, view, position) -> MaterialEditResultActivity.this.onShareItemClicked(adapter, view, position));
    }

    private void onShareItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The share name chooses which install check runs on the fragment. "Other" calls
        // onShareEnd and keeps shareCheckResult false. An unrecognized name leaves shareStatName
        // null: it is still saved to the share list, but no stats are sent.
        String shareMethod = shareAdapter.getItem(position);
        String shareStatName = null;
        boolean shareCheckResult = false;
        switch (shareMethod) {
            case "Instagram":
                shareCheckResult = resultFragment.checkInstagramInstalled();
                shareStatName = "Instagram";
                break;
            case "Facebook":
                shareCheckResult = resultFragment.checkFacebookInstalled();
                shareStatName = "Facebook";
                break;
            case "Messenger":
                shareCheckResult = resultFragment.checkMessengerInstalled();
                shareStatName = "Messenger";
                break;
            case "Tiktok":
                shareCheckResult = resultFragment.checkTikTokInstalled();
                shareStatName = "Tiktok";
                break;
            case "WhatsApp":
                shareCheckResult = resultFragment.checkWhatsAppInstalled();
                shareStatName = "WhatsApp";
                break;
            case "Other":
                resultFragment.onShareEnd();
                shareStatName = "Other";
                break;
        }

        ShareService shareService = Axis.Companion.getService(ShareService.class);
        if (shareService != null) {
            // The chosen method is saved even when its install check fails or the name is unknown.
            shareService.saveShareList(shareMethod);
        }

        // Image-editor results always report DavinciShareEvent. Otherwise the check result picks
        // the event: for example, Facebook with a true check sends only MaterialGrayShareBtnClick,
        // while false (and always for "Other") sends MaterialShareBtnClick plus a share log.
        if (shareStatName != null && "image_editor_bi_id".equals(materialItem.biId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", materialItem.biId);
            params.put("platform", shareStatName);
            StatisticsReporter2.getInstance().onEventWithParams("DavinciShareEvent", "content", params);
        } else if (shareStatName != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", materialItem.biId);
            params.put("platform", shareStatName);
            if(shareCheckResult) {
                StatisticsReporter2.getInstance().onEventWithParams("MaterialGrayShareBtnClick", "content", params);
            } else{
                params.put("from", "material_edit");
                params.put("material_source_from", String.valueOf(materialItem.sourceFrom));
                StatisticsReporter2.getInstance().onEventWithParams("MaterialShareBtnClick", "content", params);
                viewModel.reportShareLog(materialItem.biId, shareStatName);
            }
        }
    }

    public final void showExitAdOrFinish() {
        AdService adService = AdServiceHolder.Companion.getInstance().getAdService();
        // Any missing piece, whether the ad service, the interstitial service or the ad id, falls
        // through to the push ad.
        SocialShare socialShare = adService == null ? null : adService.interstitialAdService();

        String interId = null;

        GpAdIds adIds = AdIdConfig.INSTANCE.getAdmobIds();
        if (adIds != null) {
            interId = adIds.getResultPageBackInterAdId();
        }

        // The interstitial is shown only when it is available for this id; otherwise the push ad
        // is shown instead.
        if (interId != null && socialShare != null && socialShare.isAvailable(interId)) {
            InterstitialAdHelper.INSTANCE.showInterstitialAd(this, interId);
        } else {
            PushAdManager.INSTANCE.showPushAd(this);
        }
    }


    public final void addResultFragment() {
        // Other result types add no fragment and leave resultFragment null; onClick and
        // onActivityResult check for that.
        switch (resultType) {
            case RESULT_TYPE_LOCAL_VIDEO:
            case RESULT_TYPE_RECORD_VIDEO: {
                postButton.setVisibility(View.VISIBLE);
                resultFragment = MaterialLocalVideoResultFragment.newInstance(materialItem, videoPath);
                // commitAllowingStateLoss lets the add go through even if the activity state has
                // already been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.header_layout, resultFragment).commitAllowingStateLoss();
            }
            break;

            case RESULT_TYPE_LOCAL_PIC: {
                postButton.setVisibility(View.GONE);
                resultFragment = MaterialImageResultFragment.newInstance(materialItem, imagePath);
                getSupportFragmentManager().beginTransaction().add(R.id.header_layout, resultFragment).commitAllowingStateLoss();
            }
            break;
        }
    }

    public void autoPostIfNeeded() {
        // Auto-posting is off unless the material asks for it.
        if (!materialItem.autoPostVideo) {
            return;
        }

        // Sampled auto-post: the cast gives 0 to 999, and posting happens when the value is at
        // most postVideoRate. For example, rate 100 posts on 101 of the 1000 values (about 10%),
        // and a rate of 999 or more always posts.
        if ((int) (Math.random() * 1000) <= materialItem.postVideoRate) {
            String outputPath = buildOutputPath();

            // Needs both the source video and a cover output path; otherwise nothing is posted and
            // no error is shown.
            if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(outputPath)) {
                MusicInfo info = new MusicInfo();
                if (musicBean != null) {
                    info.lMusicId = musicBean.musicId;
                    info.sMusicName = musicBean.name;
                }

                // forImport is 1 only for recorded videos; every other type sends 0.
                int forImport = resultType == RESULT_TYPE_RECORD_VIDEO ? 1 : 0;
                MaterialInfo minfo = null;
                // MaterialInfo is attached only for a real material id. The id and type fall back
                // to "" so the post params never get null strings.
                if (materialItem != null && !TextUtils.isEmpty(materialItem.biId)) {
                    minfo = new MaterialInfo();
                    minfo.sMaterialIconUrl = materialItem.biImg;
                    minfo.sMaterialName = materialItem.biName;
                }
                VideoPostParams params = new VideoPostParams(materialItem != null && !TextUtils.isEmpty(materialItem.biId) ? materialItem.biId : "",
                        materialItem != null && !TextUtils.isEmpty(materialItem.type) ? materialItem.type : "",
                        forImport, videoPath, outputPath, firstImagePath,
                        firstVideoPath, info, minfo);
                viewModel.postVideo(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Logged-in users go to their own homepage to see the record; others are sent to login
        // with the "ME" source.
        if (id == R.id.material_edit_result_post) {
            if (Axis.Companion.getService(LoginService.class).isLogin()) {
                Axis.Companion.getService(UserService.class)
                        .gotoUserHomepage(this, Axis.Companion.getService(LoginService.class).getUid());
            } else {
                Axis.Companion.getService(LoginService.class).gotoLogin(this, "ME");
            }
        } else if (id == R.id.material_live_wallpaper && resultFragment != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", "" + Axis.Companion.getService(LoginService.class).getUid());
            params.put("country", Axis.Companion.getService(CommonService.class).getCountry());
            params.put("from", getResultTypeTag());
            StatisticsReporter2.getInstance().onEventWithParams("VideoLiveWallpaperClick", "", params);
            resultFragment.onShareStart();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Set before super.onBackPressed so a caller that used startVideoResult receives
            // RESULT_OK. Exceptions from the ad or the back handling are printed and swallowed.
            setResult(Activity.RESULT_OK);

            showExitAdOrFinish();

            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultFragment != null) {
            // Forwarded so the hosted result fragment also sees results delivered to this
            // activity.
            resultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(stayInTTReceiver, StayInTTReceiver.createIntentFilter());
    }

    @Override
    public void onDestroy() {
        // The receiver and EventBus registrations from onCreate and initView are undone here.
        super.onDestroy();
        unregisterReceiver(stayInTTReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MaterialEvent materialEvent) {
        updatePostButtonText();

        viewModel.postMaterialRecord(materialItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MaterialPostEvent materialEvent) {
        updatePostButtonText();
    }

    public final void updatePostButtonText() {
        // Null until initShareList has run, so events or calls before that are ignored.
        if (postButton == null) {
            return;
        }
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        // The label reflects the current login state and is refreshed on each material or post
        // event.
        if (loginService.isLogin()) {
            postButton.setText("Check my record");
        } else {
            postButton.setText("SAVE RECORD");
        }
    }

}
