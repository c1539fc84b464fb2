/*
 * Serves home-screen data through three LiveData fields: category pages, status feed items and the
 * language list. Each load method starts a request with BaseViewModel.newCall, and a private post
 * method writes the callback's result into the matching LiveData. Services are looked up from Axis
 * once, in the constructor. It also maps language codes to icons, opens WhatsApp and checks for
 * the India region.
 */
package com.ai.fly.video.home;

import app.moment.VideoCategoryList;
import app.moment.FeedItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.ai.fly.login.LoginService;
import com.ai.fly.video.MultiLangRepository;
import com.ai.fly.video.R;
import com.ai.fly.video.StatusVideoService;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.VideoServiceImpl;
import com.dralavo.arch.viewmodel.BaseViewModel;
import com.dralavo.arch.viewmodel.Result2;
import app.log.Logger;
import com.dralavo.net.wup.converter.WupResult;

import java.util.Collections;
import java.util.List;

import data.ApiResult;

import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

public class VideoListViewModel extends BaseViewModel {

    /**
     * Both branches of loadVideoPage write here, so observers cannot tell the home feed from a
     * category page by the field alone.
     */
    public final MutableLiveData<ApiResult<VideoCategoryList>> resultLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<FeedItem>> videoListLiveData = new MutableLiveData<>();
    public final MutableLiveData<MultiLangRsp> langLiveData = new MutableLiveData<>();

    /**
     * Held as the concrete VideoServiceImpl; the cast in the constructor throws if Axis returns
     * another implementation.
     */
    public VideoServiceImpl videoService;
    public StatusVideoService statusVideoService;
    public LoginService loginService;
    public MultiLangRepository listDataSource;

    public VideoListViewModel() {
        videoService = (VideoServiceImpl) Axis.Companion.getService(VideoService.class);
        statusVideoService = Axis.Companion.getService(StatusVideoService.class);
        loginService = Axis.Companion.getService(LoginService.class);
        listDataSource = new MultiLangRepository();
    }

    public final boolean isPackageInstalled(String packagename) {
        Context context = RuntimeInfo.getAppContext();
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that is
            // caught and leaves packageInfo null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public void clearNewFlags() {
        // Passing a null callback means the outcome of clearing the flags is not observed.
        newCall(statusVideoService.clearAllNewFlag(), null);
    }

    /**
     * The code is lowercased first, so "HI" maps to Hindi. Null, empty or unknown codes fall back
     * to the English icon.
     */
    public int getLanguageIcon(String language) {
        int langIcon = R.drawable.language_icon_english;
        if (!TextUtils.isEmpty(language)) {
            switch (language.toLowerCase()) {
                case "bn":
                    langIcon = R.drawable.language_icon_bengali;
                    break;
                case "gu":
                    langIcon = R.drawable.language_icon_gujarati;
                    break;
                case "hi":
                    langIcon = R.drawable.language_icon_hindi;
                    break;
                case "kn":
                    langIcon = R.drawable.language_icon_kannada;
                    break;
                case "ml":
                    langIcon = R.drawable.language_icon_malayalam;
                    break;
                case "mr":
                    langIcon = R.drawable.language_icon_marathi;
                    break;
                case "pa":
                    langIcon = R.drawable.language_icon_punjabi;
                    break;
                case "ta":
                    langIcon = R.drawable.language_icon_tamil;
                    break;
                case "te":
                    langIcon = R.drawable.language_icon_telugu;
                    break;
                default:

                    break;
            }
        }
        return langIcon;
    }

    // fetch language info
    public void loadLanguageInfo() {
        newCall(listDataSource.fetchMultiLangs(), result -> {
            postLangResult(result);
        });
    }

    // fetch video list
    public void loadVideoList() {
        newCall(statusVideoService.getVideoList(), result -> {
            postVideoList(result);
        });
    }

    // fetch video page
    public void loadVideoPage(long momId, int scene, boolean positive) {
        // A negative scene loads the home feed; any other value loads that category. Both results
        // land in resultLiveData.
        if (scene < 0) {
            newCall(videoService.getHomeVideoList(momId, positive), result -> {
                postItemResult(result);
            });
        } else {
            newCall(videoService.getVideoListByCate(momId, scene, positive), result -> {
                postPageResult(result);
            });
        }
    }

    /**
     * open whatsapp
     *
     * @param activity activity
     */
    public void openWhatsApp(Activity activity) {
        PackageManager pm = RuntimeInfo.getAppContext().getPackageManager();
        // Two checks must pass: the package is installed, and its launch intent has an action and
        // resolves. If either fails, a toast is shown; if startActivity itself fails, the error is
        // only logged.
        if (isPackageInstalled("com.whatsapp")) {
            Intent intent = pm.getLaunchIntentForPackage("com.whatsapp");
            if (intent != null && intent.getAction() != null && intent.resolveActivity(pm) != null) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.i("VideoListViewModel", "open whatsapp error");
                }
            } else {
                Toast.makeText(RuntimeInfo.getAppContext(), R.string.str_whatsapp_is_not_installed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(RuntimeInfo.getAppContext(), R.string.str_whatsapp_is_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isIndiaRegion() {
        CommonService service = Axis.Companion.getService(CommonService.class);
        String country = service.getCountry();
        // Matches "in" case-insensitively; a null country gives false.
        return country != null && country.equalsIgnoreCase("in");
    }

    public void saveLangBase(MultiLangBase langBase) {
        loginService.setLangBase(langBase);
    }

    /**
     * 多语言回调
     */
    private void postLangResult(Result2<WupResult<MultiLangRsp>> result) {
        // A null result or value posts null, so observers also hear about failed requests.
        // setValue must run on the main thread, so these callbacks have to arrive there.
        if (result == null || result.value == null) {
            langLiveData.setValue(null);
            return;
        }
        langLiveData.setValue(result.value.data);
    }

    /**
     * 视频类表结果回调
     */
    private void postVideoList(Result2<List<FeedItem>> result) {
        // A null value becomes an empty list, so observers always receive a list.
        if (result.value == null) {
            videoListLiveData.setValue(Collections.emptyList());
        } else {
            videoListLiveData.setValue(result.value);
        }
    }

    /**
     * 视频详情结果回调
     */
    private void postItemResult(Result2<ApiResult<VideoCategoryList>> result) {
        // A null value is dropped, and the LiveData keeps its previous page.
        if (result.value != null) {
            resultLiveData.setValue(result.value);
        }
    }

    /**
     * 视频列表页表结果回调
     */
    private void postPageResult(Result2<ApiResult<VideoCategoryList>> result) {
        // As with the home feed, a failed category page leaves the last value in place.
        if (result.value != null) {
            resultLiveData.setValue(result.value);
        }
    }


    public void syncStatusVideos() {
        // Starts a status video sync; no result is observed here.
        Axis.Companion.getService(StatusVideoService.class).synchronize();
    }
}
