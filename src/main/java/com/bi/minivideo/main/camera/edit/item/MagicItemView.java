/*
 * Shows one magic-effect tile with a thumbnail, a name, a download progress ring, a sound mark and
 * a download mark, driven by a LocalEffectItem. A full bind (setData) resets every indicator,
 * loads the static thumbnail, applies updateState and preloads the animated thumbnail. A payload
 * bind (setPayloadData) refreshes only the selection and the download indicators. Preparing an
 * effect and forwarding touches both go through brickEventHandler, which the framework injects and
 * which may be null. Every touch inside the tile is intercepted and reported to that handler.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.UrlImageView;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.OnRecycled;
import yang.brickfw.SetBrickData;
import yang.brickfw.SetBrickDataByPayload;

/**
 * 魔法表情
 */
@BrickView(MagicItemView.KEY)
public class MagicItemView extends FrameLayout{

    public static final String KEY = "magicItem";
    public static final String TAG = "MagicItemView";

    /**
     * Event codes passed to brickEventHandler; code 1 is not sent from this view.
     */
    public static final int EVENT_TYPE_PREPARE_EFFECT = 0;
    public static final int EVENT_TYPE_HAD_PREPARED_SELECTED_EFFECT = 1;
    public static final int EVENT_TYPE_TOUCH_ITEMVIEW = 2;

    @BrickEventHandler(KEY)
    public IBrickEventHandler brickEventHandler;

    private UrlImageView icon;
    private TextView name;
    private CircleProgressBar progress;
    private ImageView sound;
    //显示底部下载标志
    private View downloadIcon;

    public MagicItemView(@NonNull Context context) {
        super(context);

        initViews();
    }

    /**
     * Static accessor that the Glide listener uses to compare the view's current URLs with the
     * item it was started for.
     */
    public static UrlImageView getIcon(MagicItemView itemView) {
        return itemView.icon;
    }

    public MagicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * initialize and configure the ui
     */
    public final void initViews() {
        View view = inflate(getContext(), R.layout.item_video_effect_magic, this);
        icon = view.findViewById(R.id.item_edit_magic_icon);
        name = view.findViewById(R.id.item_edit_magic_name);
        progress = view.findViewById(R.id.item_edit_magic_progress);
        sound = view.findViewById(R.id.item_edit_magic_sound);
        downloadIcon = view.findViewById(R.id.download_icon);
        // On Lollipop and later the icon is clipped to a rectangle with 5dp rounded corners;
        // earlier versions show square corners.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            icon.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            ScreenUtils.getInstance().dpToPx(5)); //圆角弧度
                }
            });
            icon.setClipToOutline(true);
        }
    }


    /**
     * Maps the item's download state onto the progress ring and download mark, and asks the
     * handler to prepare the effect for the not-yet-downloaded and downloaded states. It expects
     * the callers to have hidden both indicators first.
     */
    public final void updateState(final LocalEffectItem item) {
        switch(item.state) {
            case LocalEffectItem.LOCAL_EFFECT_STATE_NONE:
            case LocalEffectItem.LOCAL_EFFECT_STATE_WAITING:
                // prepare the effect when online, otherwise show the download mark
                if(NetworkUtils2.isNetworkAvailable(getContext())){
                    if(brickEventHandler!=null){
                        MLog.info(TAG, "View %s Start Delay Prepare Effect: %s", hashCode(), item.info.md5);
                        brickEventHandler.handleBrickEvent(EVENT_TYPE_PREPARE_EFFECT, false);
                    }
                }else{
                    downloadIcon.setVisibility(View.VISIBLE);
                }
                // A waiting item shows its current percent and hides the download mark, even if
                // the offline branch just showed it.
                if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_WAITING) {
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(item.downloadPercent);

                    downloadIcon.setVisibility(View.INVISIBLE);
                }
                break;
            // While downloading or extracting, only progress is shown, with percent taken from
            // downloadPercent.
            case LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING:
            case LocalEffectItem.LOCAL_EFFECT_STATE_EXACTING:
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(item.downloadPercent);
                break;
            case LocalEffectItem.LOCAL_EFFECT_STATE_FAILED:
                downloadIcon.setVisibility(View.VISIBLE);
                break;
            // A downloaded item is handed to the handler to prepare; the field is read once into a
            // local before the null check and call.
            case LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED:
            {
                IBrickEventHandler handler = brickEventHandler;
                if(handler!=null){
                    handler.handleBrickEvent(EVENT_TYPE_PREPARE_EFFECT, false);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * 重用view
     */
    @OnRecycled(KEY)
    public void onRecycled() {
        MLog.debug(TAG, "%d onRecycled ViewHolder", hashCode());
    }

    @SetBrickData(KEY)
    public void setData(final LocalEffectItem item) {
        // The full bind resets the selection and all indicators, then sets the thumbnail URLs and
        // the download state. It ends with the optional animated preload and the sound mark.
        MLog.debug(TAG, "%d onBindViewHolder [effectId:%d][MD5:%s][name:%s][state:%d]",
                hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        setSelected(item.selected);
        //初始化view
        progress.setVisibility(View.INVISIBLE);
        sound.setVisibility(View.INVISIBLE);
        downloadIcon.setVisibility(View.INVISIBLE);
        name.setText(item.info.name);
        // The animated and static URLs are stored on the icon so that the asynchronous preload can
        // later tell whether the view was rebound to another item.
        icon.setWebpUrl(item.info.dynamicThumb);
        icon.setUrl(item.info.thumb);
        icon.setData(item.info);
        // The static thumbnail with its placeholder is shown at once; the animated one replaces it
        // only after it has been preloaded.
        ImageLoader2.loadUrlWithPlaceholder(item.info.thumb,
                icon, R.drawable.panel_buffer_image);
        updateState(item);

        // An animated thumbnail is preloaded only when one exists; otherwise the static thumbnail
        // stays.
        if(!TextUtils.isEmpty(item.info.dynamicThumb)){
            ImageLoader2.preloadImage(getContext(), item.info.dynamicThumb,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model, Target<Drawable> target, boolean isFirstResource) {
                            MLog.debug(TAG, "onLoadFailed isFirst:"+isFirstResource);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            MLog.debug(TAG, "webp onResourceReady isFirst:"+isFirstResource);
                            // The animated image is applied only if the icon still holds this
                            // item's webp URL, because a recycled view may have been bound to
                            // another item while the load ran.
                            if(!TextUtils.isEmpty(item.info.dynamicThumb)){
                                if(TextUtils.equals(item.info.dynamicThumb,getIcon(MagicItemView.this).getWebpUrl())){
                                    MLog.debug(TAG,"magicItem loadWebp:"+item.info.name+" thread:"+Thread.currentThread().getName());
                                    ImageLoader2.loadUrlNoPlaceholder(item.info.dynamicThumb,getIcon(MagicItemView.this));
                                }
                            }else {
                                if(TextUtils.equals(item.info.thumb,getIcon(MagicItemView.this).getUrl())) {
                                    ImageLoader2.loadUrlWithPlaceholder(item.info.thumb,
                                            getIcon(MagicItemView.this), R.drawable.panel_buffer_image);
                                }
                            }
                            // Returning false lets Glide go on with its normal handling of the
                            // result.
                            return false;
                        }
                    });
        }

        if (item.hasSound) {
            sound.setVisibility(View.VISIBLE);
        }
    }


    @SetBrickDataByPayload(KEY)
    public void setPayloadData(LocalEffectItem item,Object unused) {
        MLog.debug(TAG, "%d setPayloadData [effectId:%d][MD5:%s][name:%s][state:%d]",
                hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        setSelected(item.selected);
        //初始化view
        progress.setVisibility(View.INVISIBLE);
        downloadIcon.setVisibility(View.INVISIBLE);
        updateState(item);
    }


    /**
     * Returning true intercepts every touch, so child views never receive touch events and all of
     * them go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Each touch event is forwarded with this view to the handler before the default
        // FrameLayout handling runs.
        if(brickEventHandler!=null){
            brickEventHandler.handleBrickEvent(EVENT_TYPE_TOUCH_ITEMVIEW,event,this);
        }
        return super.onTouchEvent(event);
    }
}
