/*
 * Builds a custom push notification body from a JSON template plus the per-message text, color,
 * image and link maps held in the push payload, either as RemoteViews or as ordinary inflated
 * views. The caller calls init first, then parsePushCustomContent, which walks the template tree
 * recursively through parseChildViews into the layout, text and image parsers; each parser
 * inflates a piece, applies padding and click targets and attaches it to its parent ViewEntity.
 * Image pieces are only queued in imageTargetList during the walk. handlePushImages then loads
 * them through Picasso on the main thread, with solid-color pieces first rendered to cache files
 * on a worker, and clears the queue.
 */
package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushCustomViewUtil {
    private static final String TAG = "YYPushCustomViewUtil";

    private static final String NULL_TXT = "";

    /**
     * Filled by parseImageViews during a parse and drained by handlePushImages, which clears it
     * after queuing the loads. If handlePushImages is skipped, targets pile up into the next parse
     * on the same instance.
     */
    private List<YYPushImageTarget> imageTargetList = new ArrayList<>();
    private JSONObject payload;
    /**
     * Set by parsePushCustomContent to either the large or the normal data object of the payload.
     * Every parser reads its textmap, colormap, imagemap and skiplinkmap from it, so the parsers
     * must not run before that assignment. A null value makes their lookups throw, and their own
     * catch blocks absorb it.
     */
    private JSONObject yycustompushdata;
    private int notificationId;
    private String mpushId;
    private long msgId;
    private String channelType;
    /**
     * Copied from the current parsePushCustomContent call. The linear and relative layout parsers
     * read this field to choose between RemoteViews and inflation, while the text and image
     * parsers read the flag on the parent ViewEntity instead.
     */
    private boolean isRemoteViews;
    private Context context;
    /**
     * Optional; when present it picks the placeholder image resource for each image piece from the
     * piece's final width and height.
     */
    private IImgFailCallback imgFailCallback;
    /**
     * Receives the click Intent for inflated (non-RemoteViews) pieces; ViewClickListener reads it
     * at click time, not at creation time.
     */
    private OnViewClickListener mViewListener;
    private String templateData;
    /**
     * Set in init and used to pick "darkcolorkey" over "defaultcolorkey" when text and image
     * colors are looked up.
     */
    private boolean isDark;
    /**
     * Picks the large payload object, the larger root frame with height 256, and a different
     * two-row vertical layout.
     */
    private boolean isLarge;

    /**
     * Static and assigned only on the first successful initScreen, so every later instance reuses
     * the inflater built from that first Context.
     */
    private static LayoutInflater inflater;//布局打气筒
    /**
     * Screen width in dp, not pixels, computed once per process. Zero means not yet measured, and
     * initScreen retries while it stays zero.
     */
    private static int screenWidth;

    /**
     * Renders a solid-color JPEG for "color" image pieces so they can go through the same Picasso
     * path as URL images. Both sizes are passed through dpToPx, so the arguments are dp despite
     * their names. The int named resourceId is used as an ARGB color. Returns null on any failure,
     * and the caller then skips loading that piece.
     */
    private File bitmap2File(int widthPx, int heightPx, int resourceId) {
        File cFile = null;
        try {
            // Example: 120 by 64 at density 2.0 gives a 240 by 128 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(dpToPx(widthPx),
                    dpToPx(heightPx), Bitmap.Config.ARGB_8888);
            // eraseColor treats the int as a packed ARGB color, so the whole bitmap becomes that
            // one color.
            bitmap.eraseColor(resourceId);
            String resPath = context.getCacheDir() + File.separator + "img";
            File fDir = new File(resPath);
            if (!fDir.exists()) {
                fDir.mkdirs();
            }
            // The name is built from the size and color, so the same combination always maps to
            // the same cache path. The file is rewritten on every call even when it already
            // exists.
            cFile = new File(resPath,
                    String.format("%d_%d_%d_temp.jpg", widthPx, heightPx, resourceId));
            if (!cFile.exists()) {
                cFile.createNewFile();
            }

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(cFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // The stream is closed only on the success path; if compress or flush throws, the
            // catch logs the error and returns null.
            bos.close();
        } catch (Throwable e) {
            PushLog.inst().log("YYPushCustomViewUtil.bitmap2File " + Log.getStackTraceString(e));
            cFile = null;
        }
        return cFile;
    }

    /**
     * Uses the system display density rather than the Context's resources, and adds 0.5 before
     * truncating so positive values round to nearest. Example: 64 dp at density 2.75 gives
     * 64*2.75+0.5 = 176.5, which becomes 176 px.
     */
    private int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size. Above Lollipop it draws through Canvas
     * into an ARGB_4444 bitmap; on Lollipop and below it decodes the resource directly with
     * BitmapFactory.
     */
    private static Bitmap getBitmap(Context context, int vectorDrawableId) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas, or the drawable would render at its default bounds,
            // which are empty.
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }
        return bitmap;
    }

    /**
     * Reads a padding object in dp without touching any view, for callers that only need the
     * numbers to shrink the space left for children. Missing keys count as 0. If any present value
     * is not an int, the partially read values are discarded and an empty Rect is returned. A null
     * object also gives an empty Rect.
     */
    private Rect getPadding(JSONObject padding) {
        Rect rect;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        if (padding != null) {
            try {
                if (padding.has("left")) {
                    left = padding.getInt("left");
                }
                if (padding.has("right")) {
                    right = padding.getInt("right");
                }
                if (padding.has("top")) {
                    top = padding.getInt("top");
                }
                if (padding.has("bottom")) {
                    bottom = padding.getInt("bottom");
                }
                // Rect's constructor order is left, top, right, bottom, so the four values are
                // reordered from the read order here.
                rect = new Rect(left, top, right, bottom);
                return rect;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return new Rect();
    }

    //动态画布加载
    private static void initScreen(Context context) {
        // Both statics are filled in the same block, so inflater is null until a first call with a
        // non-null Context succeeds.
        try {
            if (screenWidth == 0 && context != null) {//第一次需要初始化一下
                float scale = 1;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                // getDefaultDisplay is deprecated on newer API levels but still returns metrics
                // for the default display.
                wm.getDefaultDisplay().getMetrics(dm);
                //密度系数：获得密度，屏幕密度(倍率)
                scale = dm.density;
                //屏幕宽像素/密度系数
                screenWidth = (int) (dm.widthPixels / scale);

                // Created only in this first-time block, which ties the shared inflater to the
                // first Context passed in.
                inflater = LayoutInflater.from(context);
            }
        } catch (Throwable e) {
            PushLog.inst().log(TAG + ".erro= " + e.toString());
        }
    }

    /**
     * 加载图片
     */
    private void loadImg2Show(Uri uri, YYPushImageTarget target, final Notification notification, NotificationHandler notificationHandler) {
        // Captures the notificationId field given to init, not the notifyId argument of
        // handlePushImages, and passes it to NotificationTarget.
        final int notifyId = notificationId;
        try {
            // Picasso.get returns the process-wide singleton. centerCrop and the rounded-corner
            // transform apply to both URL images and generated color files.
            RequestCreator requestCreator = Picasso.get()
                    .load(uri).centerCrop()
                    .config(Bitmap.Config.ARGB_8888)
                    .transform(new RoundTransform(target.cornerradius));
            // A size of zero or less becomes 0 before dpToPx, so resize keeps the aspect ratio
            // from the other side.
            int width = target.width <= 0 ? 0 : target.width;
            int height = target.height <= 0 ? 0 : target.height;
            // Sizes are dp and go through dpToPx here. NotificationTarget below receives the raw
            // dp values instead.
            requestCreator = requestCreator.resize(dpToPx(width), dpToPx(height));
            ViewEntity viewEntity = target.mViewEntity;
            // RemoteViews pieces have no live ImageView, so a NotificationTarget is given the
            // RemoteViews entity, the view id and the Notification to update. Inflated pieces load
            // straight into their ImageView.
            if (viewEntity.isRemoteViews) {
                NotificationTarget notificationTarget =
                        new NotificationTarget(context, viewEntity, target.id, notification, notifyId, target.width, target.height,
                                target.cornerradius, mpushId, notificationHandler);
                requestCreator.into(notificationTarget);
            } else {
                // Picasso's into() must be called on the main thread, which is why
                // handlePushImages posts every call to this method through executeOnMain.
                requestCreator.into((ImageView) viewEntity.mView);
            }
        } catch (Throwable e) {
            PushLog.inst().log(TAG + ",loadImg2Show," + e.toString());
        }
    }

    /**
     * 解析布局
     *
     * @param defaultWidth 宿主容器宽度
     * @param defaultHeight 宿主容器高度
     * @param viewEntity  宿主实体
     * @param container    宿主容器ID
     * @param childs       子控件数据
     */
    private void parseChildViews(int defaultWidth, int defaultHeight, ViewEntity viewEntity, int container, JSONArray childs) {
        // The whole loop shares one try, so the first child that throws, such as a non-object
        // element, stops the remaining siblings in this array. Children already attached stay
        // attached.
        try {
            for (int i = 0; i < childs.length(); i++) {
                JSONObject obj = childs.getJSONObject(i);
                String viewtype = "";
                if (obj.has("viewtype")) {
                    viewtype = obj.getString("viewtype");
                }
                // A missing, zero or negative size inherits the slot size handed down by the
                // parent. Example: in a 392 by 64 root, a child with width 0 and height 40 is laid
                // out as 392 by 40.
                int width = obj.optInt("width");
                int height = obj.optInt("height");
                width = width > 0 ? width : defaultWidth;
                height = height > 0 ? height : defaultHeight;
                // "fill" overrides any explicit size with the full slot, so width 100 in a 392 by
                // 64 slot still becomes 392 by 64.
                if (obj.has("scaletype")) {
                    if (obj.getString("scaletype").equals("fill")) {
                        width = defaultWidth;
                        height = defaultHeight;
                    }
                }

                PushLog.inst().log("parseChildViews,viewType="+viewtype + ",width=" + width + ", height = " + height);
                // Unknown or missing viewtype values are logged and skipped, so the child adds
                // nothing to the parent.
                switch (viewtype) {
                    case "layout":
                        parseLayoutViews(width, height, viewEntity, container, obj);
                        break;
                    case "text":
                        parseTextViews(width, height, viewEntity, container, obj);
                        break;
                    case "image":
                        parseImageViews(width, height, viewEntity, container, obj);
                        break;
                    default:
                        PushLog.inst().log("parseChildViews default:");
                        break;
                }
            }
        } catch (Throwable e) {
            PushLog.inst().log("parseChildViews failed:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Adapter used only in the inflated-view mode. It forwards the prepared Intent to whatever
     * OnViewClickListener is current when the click happens, and does nothing if none is set.
     */
    public class ViewClickListener implements View.OnClickListener {
        public Intent mNotifyIntent;

        public ViewClickListener(Intent intent) {
            mNotifyIntent = intent;
        }

        @Override
        public void onClick(View view) {
            if (mViewListener != null) {
                mViewListener.onViewClick(mNotifyIntent);
            }
        }
    }

    /**
     * 解析点击事件
     */
    private void parseClick(ViewEntity viewEntity, JSONObject intent, int container) {
        // A null intent object means the piece is not clickable and nothing is bound.
        if (intent != null) {
            try {
                // The key is resolved through the payload's skiplinkmap. An empty key, a missing
                // map or an unknown key all leave the link as an empty string, which is still
                // passed on to ClickIntentUtil.
                String skipLinkKey = intent.optString("skiplinkkey", "");
                JSONObject skipLinkMap = yycustompushdata.optJSONObject("skiplinkmap");
                String skipLinkUrl = "";
                if (skipLinkMap != null && !skipLinkKey.equals("")) {
                    skipLinkUrl = skipLinkMap.optString(skipLinkKey);
                }
                // The full payload JSON and the ids from init travel with every click Intent.
                Intent notifyIntent = ClickIntentUtil.getLuluboxIntent(context, payload.toString(), skipLinkUrl, mpushId, notificationId, msgId, channelType);
                if (viewEntity.isRemoteViews) {
                    // All pieces use notificationId as request code with FLAG_UPDATE_CURRENT.
                    // Intents that Android treats as equal, where extras are ignored in the
                    // comparison, therefore share one PendingIntent whose extras are replaced by
                    // the latest call. FLAG_IMMUTABLE stops the receiver from changing the intent.
                    PendingIntent activity = PendingIntent.getActivity(context, notificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // The listener is bound to the given view id inside this piece's own
                    // RemoteViews, so container must be an id that exists in that layout.
                    viewEntity.mRemoteView.setOnClickPendingIntent(container, activity);
                } else {
                    // In inflated mode the listener goes on the piece's root view, and the
                    // container id is not used.
                    viewEntity.mView.setOnClickListener(new ViewClickListener(notifyIntent));
                }
            } catch (Throwable e) {
                PushLog.inst().log("parseClick failed:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 解析圖片布局
     */
    private void parseImageViews(int ctWidth, int ctHeight, ViewEntity viewEntity, int container, JSONObject childView) {
        // Builds the placeholder image piece and its load job. Any exception, such as a bad color
        // string rejected by Color.parseColor, drops the whole piece: it is neither attached nor
        // queued.
        try {
            JSONObject padding = childView.optJSONObject("padding");
            JSONObject intent = childView.optJSONObject("intent");
            YYPushImageTarget target = new YYPushImageTarget();
            int inflateImg;

            // The type decides the loading path later in handlePushImages: "image" loads imageUrl
            // and every other value renders colorvalue to a file.
            target.type = childView.optString("type");
            String imagekey = childView.optString("imagekey");
            String colorkey;
            if (isDark) {
                colorkey = childView.optString("darkcolorkey");
            } else {
                colorkey = childView.optString("defaultcolorkey");
            }
            JSONObject imageMap = yycustompushdata.optJSONObject("imagemap");
            JSONObject colorMap = yycustompushdata.optJSONObject("colormap");
            // With a missing imagemap or an empty key, imageUrl keeps whatever default
            // YYPushImageTarget gives it.
            if (imageMap != null && !imagekey.equals("")) {
                target.imageUrl = imageMap.optString(imagekey);
            }
            if (colorMap != null && !colorkey.equals("")) {
                // A color key missing from the map falls back to opaque black; a present but
                // malformed value throws and drops the piece.
                String color = colorMap.optString(colorkey, "#FF000000");
                target.colorvalue = Color.parseColor(color);
            }

            // Raw dp values from the template. Unlike parseChildViews, 0 is kept here until the
            // scaletype branch below decides.
            target.width = (childView.optInt("width"));

            target.height = (childView.optInt("height"));

            target.cornerradius = (childView.optInt("cornerradius"));
            String scaleType = childView.optString("scaletype");
            // Only "centerinside" selects the centered layout. Any other value, including a
            // missing scaletype that optString turns into "", takes the fill layout.
            switch (scaleType) {
                case "centerinside":
                    inflateImg = R.layout.notification_imageview_center;
                    target.id = R.id.notification_image_center;
                    break;
                // 其它scaletype（包括不存在时）按fill处理
                case "fill":
                default:
                    inflateImg = R.layout.notification_imageview_fill;
                    target.id = R.id.notification_image_fill;
                    // imageview 是填充父容器 所以宽高默认填充和容器一样大。
                    if (target.width <= 0 || target.width == 50) {
                        target.width = ctWidth;
                    }
                    if (target.height <= 0 || target.height == 50) {
                        target.height = ctHeight;
                    }
                    break;
            }

            RemoteViews remoteViews = null;
            View view = null;
            if (viewEntity.isRemoteViews) {
                remoteViews = new RemoteViews(context.getPackageName(), inflateImg);
            } else {
                // attachToRoot is false, so the inflated view is not yet in the parent;
                // viewEntity.addView attaches it later.
                view = inflater.inflate(inflateImg, (ViewGroup) viewEntity.mView, false);
            }
            ViewEntity childEntity = new ViewEntity(remoteViews, view, viewEntity.isRemoteViews);
            //布局padding 需要注意imageview 宽高减去padding 否则显示图片对不齐
            target.mViewEntity = childEntity;
            // Padding is applied to the inner image id. The returned Rect stays in dp so it can be
            // subtracted from the dp sizes.
            Rect paddingRect = parsePadding(target.mViewEntity, target.id, padding);
            if (paddingRect != null) {
                // The image is shrunk by its padding so the loaded bitmap fits the padded box.
                // Example: width 196 with left 4 and right 4 becomes 188. If the padding would
                // leave zero or less, the unpadded size is kept.
                int tempWidth = target.width - (paddingRect.left + paddingRect.right);
                int tempHeigh = target.height - (paddingRect.top + paddingRect.bottom);
                if (tempWidth > 0) {
                    target.width = tempWidth;
                }
                if (tempHeigh > 0) {
                    target.height = tempHeigh;
                }
            }
            // 解析 点击
            parseClick(childEntity, intent, target.id);

            // 图片加载完成前先显示容错图片
            int failResourceId = TemplateManager.getInstance().getConfig().getLargeIconResourceId();
            if (imgFailCallback != null) {
                failResourceId = imgFailCallback.getFailImgId(target.width, target.height);
            }
            // The placeholder is shown until handlePushImages replaces it. If the real load never
            // happens, it stays.
            if (viewEntity.isRemoteViews) {
                remoteViews.setImageViewResource(target.id, failResourceId);
            } else {
                ((ImageView) view).setImageResource(failResourceId);
            }

            // The piece is attached before it is queued, so an exception at attach time keeps it
            // out of imageTargetList as well.
            viewEntity.addView(container, childEntity);
            imageTargetList.add(target);
        } catch (Throwable e) {
            PushLog.inst().log("parseImageViews failed:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 按type解析线性或相对布局
     */
    private void parseLayoutViews(int ctWidth, int ctHeight, ViewEntity viewEntity, int container, JSONObject childView) {
        // Only "linear" and "relative" are handled; any other type is logged and the node, with
        // all its children, adds nothing.
        try {
            String type = childView.optString("type");
            switch (type) {
                case "linear":
                    parseLinearLayoutViews(ctWidth, ctHeight, viewEntity, container, childView);
                    break;
                case "relative":
                    parseRelativeLayoutViews(ctWidth, ctHeight, viewEntity, container, childView);
                    break;
                default:
                    PushLog.inst().log("parseLayoutViews default:");
                    break;
            }
        } catch (Throwable e) {
            PushLog.inst().log("parseLayoutViews failed:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 解析线性布局，子控件按size平分宽度或高度
     */
    private void parseLinearLayoutViews(int ctwidth, int ctHeight, ViewEntity viewEntity, int container, JSONObject childView) {
        // The template's "childs" is an array of arrays, one inner array per slot. Slot i is
        // filled from childs[i] with an equal share of the padded size along the direction.
        // Missing or empty slot arrays leave that slot empty. Any throw, such as a slot element
        // that is not an array, drops the whole layout node, because addView is only reached at
        // the end.
        try {
            String direction = childView.optString("direction");
            int size = childView.optInt("size");
            JSONObject padding = childView.optJSONObject("padding");
            JSONObject intent = childView.optJSONObject("intent");

            // 基准布局数据
            int inflateLayout = R.layout.notification_framelayout;
            int viewId = R.id.notification_main;
            // 计算扣除padding后的宽度和高度
            Rect paddingRect = getPadding(padding);
            ctwidth = ctwidth - paddingRect.left - paddingRect.right;
            ctHeight = ctHeight - paddingRect.top - paddingRect.bottom;

            // Holds the slot container ids of the chosen layout. Each one is written just before
            // the matching slot is parsed.
            int[] align = new int[3];

            RemoteViews remoteViews = null;
            View view = null;
            ViewEntity childEntity = null;

            switch (direction) {
                case "horizontal":
                    if (size == 2) {
                        inflateLayout = R.layout.notification_linearlayout_horizontal2;
                        viewId = R.id.notification_horizontal2;
                        // This branch reads the field set by parsePushCustomContent, not the
                        // parent entity's flag. The two agree only because every entity in one
                        // parse is created with that same flag.
                        if (isRemoteViews) {
                            remoteViews = new RemoteViews(context.getPackageName(), inflateLayout);
                        } else {
                            view = inflater.inflate(inflateLayout, (ViewGroup) viewEntity.mView, false);
                        }
                        childEntity = new ViewEntity(remoteViews, view, isRemoteViews);
                        align[0] = R.id.notification_horizontal2_0;
                        JSONArray array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 0) {
                            if (array.getJSONArray(0).length() > 0) { //确保子控件有做有效parse
                                // Integer division: 376 / 2 gives 188 per slot, and the height
                                // stays whole.
                                parseChildViews(ctwidth / 2, ctHeight, childEntity, align[0], array.getJSONArray(0));
                            }
                        }
                        align[1] = R.id.notification_horizontal2_1;
                        array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 1) {
                            if (array.getJSONArray(1).length() > 0) {
                                parseChildViews(ctwidth / 2, ctHeight, childEntity, align[1], array.getJSONArray(1));
                            }
                        }
                    } else if (size == 3) {
                        inflateLayout = R.layout.notification_linearlayout_horizontal3;
                        viewId = R.id.notification_horizontal3;
                        if (isRemoteViews) {
                            remoteViews = new RemoteViews(context.getPackageName(), inflateLayout);
                        } else {
                            view = inflater.inflate(inflateLayout, (ViewGroup) viewEntity.mView, false);
                        }
                        childEntity = new ViewEntity(remoteViews, view, isRemoteViews);
                        align[0] = R.id.notification_horizontal3_0;
                        JSONArray array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 0) {
                            if (array.getJSONArray(0).length() > 0) {
                                // Integer division drops the remainder: 376 / 3 gives 125 per
                                // slot, leaving 1 dp unassigned.
                                parseChildViews(ctwidth / 3, ctHeight, childEntity, align[0], array.getJSONArray(0));
                            }
                        }
                        align[1] = R.id.notification_horizontal3_1;
                        array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 1) {
                            if (array.getJSONArray(1).length() > 0) {
                                parseChildViews(ctwidth / 3, ctHeight, childEntity, align[1], array.getJSONArray(1));
                            }
                        }
                        align[2] = R.id.notification_horizontal3_2;
                        array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 2) {
                            if (array.getJSONArray(2).length() > 0) {
                                parseChildViews(ctwidth / 3, ctHeight, childEntity, align[2], array.getJSONArray(2));
                            }
                        }
                    } else {
                        // 不支持的size：使用基准布局，容器ID为0
                        viewId = 0;
                    }
                    break;
                case "vertical":
                    // Rows split the height rather than the width. In large mode a separate
                    // two-row layout is used, but it shares the same slot ids.
                    if (size == 2) {
                        if (isLarge) {
                            inflateLayout = R.layout.notification_linearlayout_large_vertical2;
                        } else {
                            inflateLayout = R.layout.notification_linearlayout_vertical2;
                        }
                        viewId = R.id.notification_vertical2;
                        if (isRemoteViews) {
                            remoteViews = new RemoteViews(context.getPackageName(), inflateLayout);
                        } else {
                            view = inflater.inflate(inflateLayout, (ViewGroup) viewEntity.mView, false);
                        }
                        childEntity = new ViewEntity(remoteViews, view, isRemoteViews);
                        align[0] = R.id.notification_vertical2_0;
                        JSONArray array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 0) {
                            if (array.getJSONArray(0).length() > 0) {
                                // Example: a 64 high root gives 32 per row; in large mode 256
                                // gives 128.
                                parseChildViews(ctwidth, ctHeight / 2, childEntity, align[0], array.getJSONArray(0));
                            }
                        }
                        align[1] = R.id.notification_vertical2_1;
                        array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 1) {
                            if (array.getJSONArray(1).length() > 0) {
                                parseChildViews(ctwidth, ctHeight / 2, childEntity, align[1], array.getJSONArray(1));
                            }
                        }
                    } else if (size == 3) {
                        inflateLayout = R.layout.notification_linearlayout_vertical3;
                        viewId = R.id.notification_vertical3;
                        if (isRemoteViews) {
                            remoteViews = new RemoteViews(context.getPackageName(), inflateLayout);
                        } else {
                            view = inflater.inflate(inflateLayout, (ViewGroup) viewEntity.mView, false);
                        }
                        childEntity = new ViewEntity(remoteViews, view, isRemoteViews);
                        align[0] = R.id.notification_vertical3_0;
                        JSONArray array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 0) {
                            if (array.getJSONArray(0).length() > 0) {
                                // 64 / 3 gives 21 per row with 1 dp unassigned.
                                parseChildViews(ctwidth, ctHeight / 3, childEntity, align[0], array.getJSONArray(0));
                            }
                        }
                        align[1] = R.id.notification_vertical3_1;
                        array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 1) {
                            if (array.getJSONArray(1).length() > 0) {
                                parseChildViews(ctwidth, ctHeight / 3, childEntity, align[1], array.getJSONArray(1));
                            }
                        }
                        align[2] = R.id.notification_vertical3_2;
                        array = new JSONArray();
                        if (childView.has("childs")) {
                            array = childView.getJSONArray("childs");
                        }
                        if (array.length() > 2) {
                            if (array.getJSONArray(2).length() > 0) {
                                parseChildViews(ctwidth, ctHeight / 3, childEntity, align[2], array.getJSONArray(2));
                            }
                        }
                    } else {
                        // 不支持的size：使用基准布局，容器ID为0
                        viewId = 0;
                    }
                    // An unknown or missing direction skips both branches; inflateLayout and
                    // viewId keep the frame layout and notification_main defaults.
                    break;
            }

            // 没有匹配到线性布局时使用基准布局
            if (childEntity == null) {
                // Reached for an unknown direction or an unsupported size; the node becomes an
                // empty frame with no children.
                if (isRemoteViews) {
                    remoteViews = new RemoteViews(context.getPackageName(), inflateLayout);
                } else {
                    view = inflater.inflate(inflateLayout, (ViewGroup) viewEntity.mView, false);
                }
                childEntity = new ViewEntity(remoteViews, view, isRemoteViews);
            }

            // Padding is set on the layout's root id after the children are placed. The children
            // already received sizes reduced by the same padding.
            parsePadding(childEntity, viewId, padding);
            parseClick(childEntity, intent, viewId);

            viewEntity.addView(container, childEntity);
        } catch (Throwable e) {
            PushLog.inst().log("parseLinearLayoutViews failed:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 填充Padding数据，并返回Rect
     */
    private Rect parsePadding(ViewEntity viewEntity, int container, JSONObject padding) {
        // Same reading rules as getPadding, but it also applies the padding, converted to px, to
        // the view. The returned Rect stays in dp. A non-int value leaves the Rect empty and
        // applies nothing.
        Rect paddingRect = new Rect();
        if (padding != null) {
            try {
                int left = 0, right = 0, top = 0, bottom = 0;
                if (padding.has("left")) {
                    left = padding.getInt("left");
                }
                if (padding.has("right")) {
                    right = padding.getInt("right");
                }
                if (padding.has("top")) {
                    top = padding.getInt("top");
                }
                if (padding.has("bottom")) {
                    bottom = padding.getInt("bottom");
                }
                paddingRect = new Rect(left, top, right, bottom);

                // RemoteViews padding targets a view id inside the layout. Below Jelly Bean,
                // setViewPadding is missing and the padding is silently not applied, though the
                // Rect is still returned.
                if (viewEntity.isRemoteViews) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        viewEntity.mRemoteView.setViewPadding(container, dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
                    }

                } else {
                    // Inflated mode pads the root view itself, and the container id is ignored.
                    viewEntity.mView.setPadding(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return paddingRect;
    }

    /**
     * 解析相对布局
     */
    private void parseRelativeLayoutViews(int ctWidth, int ctHeight, ViewEntity viewEntity, int container, JSONObject childView) {
        // Picks a prebuilt layout whose fixed size matches the requested width (for "left" or
        // "right") or height (for "top" or "bottom"). It then places the first child array into it
        // with the parent's padded size. Any sizes not in the tables, or an unknown align, fall
        // back to the plain frame layout with notification_main as the container id.
        try {
            PushLog.inst().log("parseRelativeLayoutViews start:"+notificationId);
            String align = childView.optString("align","");
            int width = childView.optInt("width",0);
            int height = childView.optInt("height",0);
            // Sizes above 260 are clamped to 260, the largest key in the tables. Negative values
            // are not changed and miss every table.
            width = width > 260 ? 260 : width;
            height = height > 260 ? 260 : height;
            JSONObject padding = childView.optJSONObject("padding");
            JSONObject intent = childView.optJSONObject("intent");
            int layoutId = R.layout.notification_framelayout;
            int viewId = R.id.notification_main;
            switch (align){
                case "left":
                    // The lookup is exact: 64 finds its entry, but 65 or 45 returns null and keeps
                    // the frame layout fallback. Each table is built anew on every call.
                    Integer[] leftMap = new HashMap<Integer, Integer[]>() {
                        {
                            put(3, new Integer[]{R.layout.notification_relativelayout_width_3, R.id.notification_layout_width_3});
                            put(5, new Integer[]{R.layout.notification_relativelayout_width_5, R.id.notification_layout_width_5});
                            put(10, new Integer[]{R.layout.notification_relativelayout_width_10, R.id.notification_layout_width_10});
                            put(20, new Integer[]{R.layout.notification_relativelayout_width_20, R.id.notification_layout_width_20});
                            put(30, new Integer[]{R.layout.notification_relativelayout_width_30, R.id.notification_layout_width_30});
                            put(40, new Integer[]{R.layout.notification_relativelayout_width_40, R.id.notification_layout_width_40});
                            put(50, new Integer[]{R.layout.notification_relativelayout_width_50, R.id.notification_layout_width_50});
                            put(60, new Integer[]{R.layout.notification_relativelayout_width_60, R.id.notification_layout_width_60});
                            // 64 uses its own layout but the _60 container id, and every key above
                            // 100 uses the _100 id, so the id, not the key, is what children are
                            // placed into.
                            put(64, new Integer[]{R.layout.notification_relativelayout_width_64, R.id.notification_layout_width_60});
                            put(70, new Integer[]{R.layout.notification_relativelayout_width_70, R.id.notification_layout_width_70});
                            put(80, new Integer[]{R.layout.notification_relativelayout_width_80, R.id.notification_layout_width_80});
                            put(90, new Integer[]{R.layout.notification_relativelayout_width_90, R.id.notification_layout_width_90});
                            put(100, new Integer[]{R.layout.notification_relativelayout_width_100, R.id.notification_layout_width_100});
                            put(110, new Integer[]{R.layout.notification_relativelayout_width_110, R.id.notification_layout_width_100});
                            put(120, new Integer[]{R.layout.notification_relativelayout_width_120, R.id.notification_layout_width_100});
                            put(130, new Integer[]{R.layout.notification_relativelayout_width_130, R.id.notification_layout_width_100});
                            put(140, new Integer[]{R.layout.notification_relativelayout_width_140, R.id.notification_layout_width_100});
                            put(150, new Integer[]{R.layout.notification_relativelayout_width_150, R.id.notification_layout_width_100});
                            put(160, new Integer[]{R.layout.notification_relativelayout_width_160, R.id.notification_layout_width_100});
                            put(170, new Integer[]{R.layout.notification_relativelayout_width_170, R.id.notification_layout_width_100});
                            put(180, new Integer[]{R.layout.notification_relativelayout_width_180, R.id.notification_layout_width_100});
                            put(190, new Integer[]{R.layout.notification_relativelayout_width_190, R.id.notification_layout_width_100});
                            put(200, new Integer[]{R.layout.notification_relativelayout_width_200, R.id.notification_layout_width_100});
                            put(210, new Integer[]{R.layout.notification_relativelayout_width_210, R.id.notification_layout_width_100});
                            put(220, new Integer[]{R.layout.notification_relativelayout_width_220, R.id.notification_layout_width_100});
                            put(230, new Integer[]{R.layout.notification_relativelayout_width_230, R.id.notification_layout_width_100});
                            put(240, new Integer[]{R.layout.notification_relativelayout_width_240, R.id.notification_layout_width_100});
                            put(250, new Integer[]{R.layout.notification_relativelayout_width_250, R.id.notification_layout_width_100});
                            put(260, new Integer[]{R.layout.notification_relativelayout_width_260, R.id.notification_layout_width_100});
                        }
                    }.get(width);

                    if(leftMap!=null){
                        layoutId = leftMap[0];
                        viewId = leftMap[1];
                    }

                    break;
                case "right":
                    // Same keys and lookup rule as the "left" table, using the right-aligned
                    // layouts.
                    Integer[] rightMap = new HashMap<Integer, Integer[]>() {
                        {
                            put(3, new Integer[]{R.layout.notification_relativelayout_right_width_3, R.id.notification_layout_right_width_3});
                            put(5, new Integer[]{R.layout.notification_relativelayout_right_width_5, R.id.notification_layout_right_width_5});
                            put(10, new Integer[]{R.layout.notification_relativelayout_right_width_10, R.id.notification_layout_right_width_10});
                            put(20, new Integer[]{R.layout.notification_relativelayout_right_width_20, R.id.notification_layout_right_width_20});
                            put(30, new Integer[]{R.layout.notification_relativelayout_right_width_30, R.id.notification_layout_right_width_30});
                            put(40, new Integer[]{R.layout.notification_relativelayout_right_width_40, R.id.notification_layout_right_width_40});
                            put(50, new Integer[]{R.layout.notification_relativelayout_right_width_50, R.id.notification_layout_right_width_50});
                            put(60, new Integer[]{R.layout.notification_relativelayout_right_width_60, R.id.notification_layout_right_width_60});
                            put(64, new Integer[]{R.layout.notification_relativelayout_right_width_64, R.id.notification_layout_right_width_60});
                            put(70, new Integer[]{R.layout.notification_relativelayout_right_width_70, R.id.notification_layout_right_width_70});
                            put(80, new Integer[]{R.layout.notification_relativelayout_right_width_80, R.id.notification_layout_right_width_80});
                            put(90, new Integer[]{R.layout.notification_relativelayout_right_width_90, R.id.notification_layout_right_width_90});
                            put(100, new Integer[]{R.layout.notification_relativelayout_right_width_100, R.id.notification_layout_right_width_100});
                            put(110, new Integer[]{R.layout.notification_relativelayout_right_width_110, R.id.notification_layout_right_width_100});
                            put(120, new Integer[]{R.layout.notification_relativelayout_right_width_120, R.id.notification_layout_right_width_100});
                            put(130, new Integer[]{R.layout.notification_relativelayout_right_width_130, R.id.notification_layout_right_width_100});
                            put(140, new Integer[]{R.layout.notification_relativelayout_right_width_140, R.id.notification_layout_right_width_100});
                            put(150, new Integer[]{R.layout.notification_relativelayout_right_width_150, R.id.notification_layout_right_width_100});
                            put(160, new Integer[]{R.layout.notification_relativelayout_right_width_160, R.id.notification_layout_right_width_100});
                            put(170, new Integer[]{R.layout.notification_relativelayout_right_width_170, R.id.notification_layout_right_width_100});
                            put(180, new Integer[]{R.layout.notification_relativelayout_right_width_180, R.id.notification_layout_right_width_100});
                            put(190, new Integer[]{R.layout.notification_relativelayout_right_width_190, R.id.notification_layout_right_width_100});
                            put(200, new Integer[]{R.layout.notification_relativelayout_right_width_200, R.id.notification_layout_right_width_100});
                            put(210, new Integer[]{R.layout.notification_relativelayout_right_width_210, R.id.notification_layout_right_width_100});
                            put(220, new Integer[]{R.layout.notification_relativelayout_right_width_220, R.id.notification_layout_right_width_100});
                            put(230, new Integer[]{R.layout.notification_relativelayout_right_width_230, R.id.notification_layout_right_width_100});
                            put(240, new Integer[]{R.layout.notification_relativelayout_right_width_240, R.id.notification_layout_right_width_100});
                            put(250, new Integer[]{R.layout.notification_relativelayout_right_width_250, R.id.notification_layout_right_width_100});
                            put(260, new Integer[]{R.layout.notification_relativelayout_right_width_260, R.id.notification_layout_right_width_100});
                        }
                    }.get(width);

                    if(rightMap!=null){
                        layoutId = rightMap[0];
                        viewId = rightMap[1];
                    }

                    break;
                case "top":
                    // Keyed by the clamped height rather than the width.
                    Integer[] topMap = new HashMap<Integer, Integer[]>() {
                        {
                            put(3, new Integer[]{R.layout.notification_relativelayout_height_3, R.id.notification_layout_height_3});
                            put(5, new Integer[]{R.layout.notification_relativelayout_height_5, R.id.notification_layout_height_5});
                            put(10, new Integer[]{R.layout.notification_relativelayout_height_10, R.id.notification_layout_height_10});
                            put(20, new Integer[]{R.layout.notification_relativelayout_height_20, R.id.notification_layout_height_20});
                            put(30, new Integer[]{R.layout.notification_relativelayout_height_30, R.id.notification_layout_height_30});
                            put(40, new Integer[]{R.layout.notification_relativelayout_height_40, R.id.notification_layout_height_40});
                            put(50, new Integer[]{R.layout.notification_relativelayout_height_50, R.id.notification_layout_height_50});
                            put(60, new Integer[]{R.layout.notification_relativelayout_height_60, R.id.notification_layout_height_60});
                            put(64, new Integer[]{R.layout.notification_relativelayout_height_64, R.id.notification_layout_height_60});
                            put(70, new Integer[]{R.layout.notification_relativelayout_height_70, R.id.notification_layout_height_70});
                            put(80, new Integer[]{R.layout.notification_relativelayout_height_80, R.id.notification_layout_height_80});
                            put(90, new Integer[]{R.layout.notification_relativelayout_height_90, R.id.notification_layout_height_90});
                            put(100, new Integer[]{R.layout.notification_relativelayout_height_100, R.id.notification_layout_height_100});
                            put(110, new Integer[]{R.layout.notification_relativelayout_height_110, R.id.notification_layout_height_100});
                            put(120, new Integer[]{R.layout.notification_relativelayout_height_120, R.id.notification_layout_height_100});
                            put(130, new Integer[]{R.layout.notification_relativelayout_height_130, R.id.notification_layout_height_100});
                            put(140, new Integer[]{R.layout.notification_relativelayout_height_140, R.id.notification_layout_height_100});
                            put(150, new Integer[]{R.layout.notification_relativelayout_height_150, R.id.notification_layout_height_100});
                            put(160, new Integer[]{R.layout.notification_relativelayout_height_160, R.id.notification_layout_height_100});
                            put(170, new Integer[]{R.layout.notification_relativelayout_height_170, R.id.notification_layout_height_100});
                            put(180, new Integer[]{R.layout.notification_relativelayout_height_180, R.id.notification_layout_height_100});
                            put(190, new Integer[]{R.layout.notification_relativelayout_height_190, R.id.notification_layout_height_100});
                            put(200, new Integer[]{R.layout.notification_relativelayout_height_200, R.id.notification_layout_height_100});
                            put(210, new Integer[]{R.layout.notification_relativelayout_height_210, R.id.notification_layout_height_100});
                            put(220, new Integer[]{R.layout.notification_relativelayout_height_220, R.id.notification_layout_height_100});
                            put(230, new Integer[]{R.layout.notification_relativelayout_height_230, R.id.notification_layout_height_100});
                            put(240, new Integer[]{R.layout.notification_relativelayout_height_240, R.id.notification_layout_height_100});
                            put(250, new Integer[]{R.layout.notification_relativelayout_height_250, R.id.notification_layout_height_100});
                            put(260, new Integer[]{R.layout.notification_relativelayout_height_260, R.id.notification_layout_height_100});

                        }
                    }.get(height);
                    if(topMap!=null){
                        layoutId = topMap[0];
                        viewId = topMap[1];
                    }

                    break;
                case "bottom":
                    // Keyed by the clamped height, using the bottom-aligned layouts.
                    Integer[] bottomMap = new HashMap<Integer, Integer[]>() {
                        {
                            put(3, new Integer[]{R.layout.notification_relativelayout_bottom_height_3, R.id.notification_layout_bottom_height_3});
                            put(5, new Integer[]{R.layout.notification_relativelayout_bottom_height_5, R.id.notification_layout_bottom_height_5});
                            put(10, new Integer[]{R.layout.notification_relativelayout_bottom_height_10, R.id.notification_layout_bottom_height_10});
                            put(20, new Integer[]{R.layout.notification_relativelayout_bottom_height_20, R.id.notification_layout_bottom_height_20});
                            put(30, new Integer[]{R.layout.notification_relativelayout_bottom_height_30, R.id.notification_layout_bottom_height_30});
                            put(40, new Integer[]{R.layout.notification_relativelayout_bottom_height_40, R.id.notification_layout_bottom_height_40});
                            put(50, new Integer[]{R.layout.notification_relativelayout_bottom_height_50, R.id.notification_layout_bottom_height_50});
                            put(60, new Integer[]{R.layout.notification_relativelayout_bottom_height_60, R.id.notification_layout_bottom_height_60});
                            put(64, new Integer[]{R.layout.notification_relativelayout_bottom_height_64, R.id.notification_layout_bottom_height_60});
                            put(70, new Integer[]{R.layout.notification_relativelayout_bottom_height_70, R.id.notification_layout_bottom_height_70});
                            put(80, new Integer[]{R.layout.notification_relativelayout_bottom_height_80, R.id.notification_layout_bottom_height_80});
                            put(90, new Integer[]{R.layout.notification_relativelayout_bottom_height_90, R.id.notification_layout_bottom_height_90});
                            put(100, new Integer[]{R.layout.notification_relativelayout_bottom_height_100, R.id.notification_layout_bottom_height_100});
                            put(110, new Integer[]{R.layout.notification_relativelayout_bottom_height_110, R.id.notification_layout_bottom_height_100});
                            put(120, new Integer[]{R.layout.notification_relativelayout_bottom_height_120, R.id.notification_layout_bottom_height_100});
                            put(130, new Integer[]{R.layout.notification_relativelayout_bottom_height_130, R.id.notification_layout_bottom_height_100});
                            put(140, new Integer[]{R.layout.notification_relativelayout_bottom_height_140, R.id.notification_layout_bottom_height_100});
                            put(150, new Integer[]{R.layout.notification_relativelayout_bottom_height_150, R.id.notification_layout_bottom_height_100});
                            put(160, new Integer[]{R.layout.notification_relativelayout_bottom_height_160, R.id.notification_layout_bottom_height_100});
                            put(170, new Integer[]{R.layout.notification_relativelayout_bottom_height_170, R.id.notification_layout_bottom_height_100});
                            put(180, new Integer[]{R.layout.notification_relativelayout_bottom_height_180, R.id.notification_layout_bottom_height_100});
                            put(190, new Integer[]{R.layout.notification_relativelayout_bottom_height_190, R.id.notification_layout_bottom_height_100});
                            put(200, new Integer[]{R.layout.notification_relativelayout_bottom_height_200, R.id.notification_layout_bottom_height_100});
                            put(210, new Integer[]{R.layout.notification_relativelayout_bottom_height_210, R.id.notification_layout_bottom_height_100});
                            put(220, new Integer[]{R.layout.notification_relativelayout_bottom_height_220, R.id.notification_layout_bottom_height_100});
                            put(230, new Integer[]{R.layout.notification_relativelayout_bottom_height_230, R.id.notification_layout_bottom_height_100});
                            put(240, new Integer[]{R.layout.notification_relativelayout_bottom_height_240, R.id.notification_layout_bottom_height_100});
                            put(250, new Integer[]{R.layout.notification_relativelayout_bottom_height_250, R.id.notification_layout_bottom_height_100});
                            put(260, new Integer[]{R.layout.notification_relativelayout_bottom_height_260, R.id.notification_layout_bottom_height_100});

                        }
                    }.get(height);
                    if(bottomMap!=null){
                        layoutId = bottomMap[0];
                        viewId = bottomMap[1];
                    }
                    break;
            }

            RemoteViews remoteViews = null;
            View view = null;
            // Chosen by the field flag, like the linear parser, rather than by the parent entity's
            // flag.
            if (isRemoteViews) {
                remoteViews = new RemoteViews(context.getPackageName(),layoutId);
            } else {
                view = inflater.inflate(layoutId,(ViewGroup) viewEntity.mView,false);
            }
            ViewEntity childEntity = new ViewEntity(remoteViews, view, isRemoteViews);

            // Only the first slot array is used, and it gets the parent's full size minus this
            // node's padding, not the table size above. An empty but present "childs" array makes
            // getJSONArray(0) throw, so the node is not attached at all.
            JSONArray childsArray = childView.optJSONArray("childs");
            if(childsArray!=null){
                JSONArray array = childsArray.getJSONArray(0);
                if(array.length()>0){
                    Rect paddingRect = getPadding(padding);
                    // Example: a 392 by 64 parent with padding 4 on each side gives children 384
                    // by 56.
                    int children_width = ctWidth - paddingRect.left - paddingRect.right;
                    int children_height = ctHeight - paddingRect.top - paddingRect.bottom;
                    parseChildViews(children_width,children_height,childEntity,viewId,array);
                }
            }
            parsePadding(childEntity, viewId, padding);
            parseClick(childEntity,intent,viewId);
            viewEntity.addView(container, childEntity);
        } catch (Throwable e) {
            PushLog.inst().log("YYPushCustomViewUtil,parseRelativeLayoutViews,erro= " + e);
        }
    }

    /**
     * 解析文字布局
     */
    private void parseTextViews(int ctWidth, int ctHeight, ViewEntity viewEntity, int container, JSONObject childView) {
        // Maps "align" and "singleline" to one of the prebuilt TextView layouts. It styles the
        // looked-up text through a span and sets color and size. With no textmap, no key or an
        // unknown key the text is empty, and with no color key the color is fully transparent.
        try {
            int inflateTextView = R.layout.notification_textview_start;
            int viewId = R.id.notification_text_start;

            JSONObject padding = childView.optJSONObject("padding");
            JSONObject intent = childView.optJSONObject("intent");
            // A missing key means single line; only an explicit 0 selects the multi-line layouts.
            int singleLine = childView.optInt("singleline", 1);//0:多行, 其它:单行
            String colorkey;
            if (isDark) {
                colorkey = childView.optString("darkcolorkey");
            } else {
                colorkey = childView.optString("defaultcolorkey");
            }

            String textkey = childView.optString("textkey");
            JSONObject textMap = yycustompushdata.optJSONObject("textmap");
            JSONObject colorMap = yycustompushdata.optJSONObject("colormap");
            String textValue = "";
            int color = 0x00000000;
            if (textMap != null && !textkey.equals("")) {
                textValue = textMap.optString(textkey, "");
            }
            if (colorMap != null && !colorkey.equals("")) {
                // A key missing from the map gives opaque black. A malformed value throws, and the
                // whole text piece is dropped.
                color = Color.parseColor(colorMap.optString(colorkey, "#FF000000"));
            }
            String textStyle = childView.optString("textstyle");
            // Sizes default to 10 when absent.
            int fontSize = childView.optInt("fontsize", 10);
            String align = childView.optString("align");
            switch (align) {
                case "end":
                    if (singleLine == 0) {
                        inflateTextView = R.layout.notification_textview_end;
                        viewId = R.id.notification_text_end;
                    } else {
                        inflateTextView = R.layout.notification_textview_end_singgleline;
                        viewId = R.id.notification_text_end;
                    }
                    break;
                case "center":
                    if (singleLine == 0) {
                        inflateTextView = R.layout.notification_textview_center;
                        viewId = R.id.notification_text_center;
                    } else {
                        inflateTextView = R.layout.notification_textview_center_singleline;
                        viewId = R.id.notification_text_center;
                    }
                    break;
                // Marquee has a single layout, and singleline is ignored for it.
                case "marquee":
                    inflateTextView = R.layout.notification_textview_marquee;
                    viewId = R.id.notification_marquee_text;
                    break;
                case "leftTop":
                    if (singleLine == 0) {
                        inflateTextView = R.layout.notification_textview_left_top;
                        viewId = R.id.notification_text_left_top;
                    } else {
                        inflateTextView = R.layout.notification_textview_left_top_singgleline;
                        viewId = R.id.notification_text_left_top;
                    }
                    break;
                case "rightTop":
                    if (singleLine == 0) {
                        inflateTextView = R.layout.notification_textview_right_top;
                        viewId = R.id.notification_text_right_top;
                    } else {
                        inflateTextView = R.layout.notification_textview_right_top_singgleline;
                        viewId = R.id.notification_text_right_top;
                    }
                    break;
                // Any other align, including a missing one, starts at the start-aligned layout.
                // The multi-line variant is the value set at the top of the method, used when
                // singleline is 0.
                default:
                    if (singleLine != 0) {
                        inflateTextView = R.layout.notification_textview_start_singgleline;
                    }
                    viewId = R.id.notification_text_start;
                    break;
            }

            // The style is applied as a span over the whole text so it survives RemoteViews, which
            // takes a CharSequence but offers no typeface setter. With empty text the span covers
            // zero characters.
            SpannableString textSpan = new SpannableString(textValue);
            switch (textStyle) {
                case "bold":
                    textSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, textSpan.length(), 0);
                    break;
                case "italic":
                    textSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, textSpan.length(), 0);
                    break;
                case "bold_italic":
                    textSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, textSpan.length(), 0);
                    break;
                case "normal":
                default:
                    textSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, textSpan.length(), 0);
                    break;
            }
            RemoteViews remoteViews = null;
            View view = null;
            if (viewEntity.isRemoteViews) {
                remoteViews = new RemoteViews(context.getPackageName(), inflateTextView);
                // In RemoteViews mode the text lives inside the RemoteViews, so only its view id
                // is addressed, and view stays null.
                remoteViews.setTextColor(viewId, color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The size is set in dip. Below Jelly Bean the layout's own size is used
                    // instead.
                    remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, fontSize);
                }
                remoteViews.setTextViewText(viewId, textSpan);
            } else {
                view = inflater.inflate(inflateTextView, (ViewGroup) viewEntity.mView, false);

                TextView textView = (TextView) view.findViewById(viewId);
                textView.setTextColor(color);
                // setTextSize(float) is interpreted by the platform as sp, while the RemoteViews
                // path above passes dip.
                textView.setTextSize(fontSize);
                textView.setText(textSpan);
            }

            ViewEntity childEntity = new ViewEntity(remoteViews, view, viewEntity.isRemoteViews);
            // Padding is applied in the same order in both modes, after the text content.
            parsePadding(childEntity, viewId, padding);
            parseClick(childEntity, intent, viewId);

            viewEntity.addView(container, childEntity);
        } catch (Throwable e) {
            PushLog.inst().log("parseTextViews failed:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Stores the message identity, payload and template for the later parse and click calls. It
     * also reads the dark-bar state once here, so a theme change afterwards is not picked up by
     * this instance. It must be called before parsePushCustomContent, which dereferences payload,
     * context and templateData.
     */
    public void init(String mpushId, long msgId, String channelType,
                     int notificationId, JSONObject payload, Context context,
                     boolean isLarge, String templateData, IImgFailCallback callback) {
        this.mpushId = mpushId;
        this.msgId = msgId;
        this.channelType = channelType;
        this.notificationId = notificationId;
        this.imgFailCallback = callback;
        this.context = context;
        this.payload = payload;
        this.templateData = templateData;
        isDark = new NoficationBar().isDarkNotificationBar(context);
        this.isLarge = isLarge;
    }

    /**
     * 获取一个动态的自定义content
     */
    public ViewEntity parsePushCustomContent() {
        return parsePushCustomContent(true, null, null);
    }

    /**
     * @param viewGroup  外层容器
     * @param viewListener 非RemoteViews时的点击回调
     */
    public ViewEntity parsePushCustomContent(boolean isRemoteViews, LinearLayout viewGroup, OnViewClickListener viewListener) {
        // Both fields are overwritten on every call, so a later call on the same instance changes
        // clicks on views built earlier.
        mViewListener = viewListener;
        this.isRemoteViews = isRemoteViews;
        ViewEntity viewEntity = null;
        int width = 0, height = 0;
        try {
            //初始化
            initScreen(context);

            RemoteViews remoteViews = null;
            View view = null;

            // In large mode both the data object and the root layout switch, and the root height
            // becomes 256 instead of 64. The width is the same screen width in both modes.
            if (isLarge) {
                yycustompushdata = payload.optJSONObject("yycustompushlargedata");
                if (isRemoteViews) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_framelayout_256dp);
                } else {
                    view = inflater.inflate(R.layout.notification_framelayout_256dp, viewGroup, false);
                }

                width = screenWidth;
                height = 256;
            } else {
                yycustompushdata = payload.optJSONObject("yycustompushdata");
                if (isRemoteViews) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_framelayout_64dp);
                } else {
                    view = inflater.inflate(R.layout.notification_framelayout_64dp, viewGroup, false);
                }

                width = screenWidth;
                height = 64;
            }
            PushLog.inst().log("width="+width+",height="+height);

            // Throws on null or malformed templateData. This happens before viewEntity is
            // assigned, so the method returns null.
            JSONObject template = new JSONObject(templateData);

            JSONArray childs = template.optJSONArray("childs");//一级
            JSONObject intent = template.optJSONObject("intent");
            // The root click mirrors parseClick, but only uses the link when the map really has
            // the key. It binds to notification_main in RemoteViews mode, or to the root view when
            // inflated.
            if (intent != null) {
                String skipLinkKey = intent.optString("skiplinkkey", "");
                JSONObject skipLinkMap = yycustompushdata.optJSONObject("skiplinkmap");
                String skipLinkUrl = "";
                // Unlike parseClick, this reads the key with has() plus getString, so an absent
                // key leaves the link empty rather than relying on optString.
                if (skipLinkMap != null && !skipLinkKey.equals("") && skipLinkMap.has(skipLinkKey)) {
                    skipLinkUrl = skipLinkMap.getString(skipLinkKey);
                }
                Intent notifyIntent = ClickIntentUtil.getLuluboxIntent(context, payload.toString(),
                        skipLinkUrl, mpushId, notificationId, msgId, channelType);
                if (isRemoteViews) {
                    PendingIntent activity = PendingIntent.getActivity(context, notificationId,
                            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    remoteViews.setOnClickPendingIntent(R.id.notification_main, activity);
                } else {
                    view.setOnClickListener(new ViewClickListener(notifyIntent));
                }
            }

            // Created before the children are parsed, so a later failure here still returns a root
            // entity.
            viewEntity = new ViewEntity(remoteViews, view, isRemoteViews);
            // A template without "childs" makes this line throw. Only childs[0] is used and later
            // top-level arrays are ignored.
            if (childs.length() > 0) {
                JSONArray array = childs.getJSONArray(0);
                if (array.length() > 0) {
                    parseChildViews(width, height, viewEntity, R.id.notification_main, array);
                }
            }
        } catch (Throwable e) {
            PushLog.inst().log("parsePushCustomContent failed:" + Log.getStackTraceString(e));
        }

        return viewEntity;
    }


    /**
     * Starts loading every queued image piece and then clears the queue. With no queued pieces it
     * posts the notification directly, which also covers templates without images. URL pieces load
     * on the main thread. Color pieces first render a cache file on a worker and then hop back to
     * the main thread, because disk writes should stay off it and Picasso's into() needs it.
     */
    public void handlePushImages(final Notification notification, final int notifyId) {
        if (imageTargetList.size() > 0) {
            // One handler is shared by all pieces and is built with the total piece count and the
            // notification it belongs to.
            final NotificationHandler handler = new NotificationHandler(context, imageTargetList.size(), notifyId, notification);
            for (final YYPushImageTarget imageTarget : imageTargetList) {
                switch (imageTarget.type) {
                    case "image":
                        // Posted with zero delay rather than run inline, so the load starts after
                        // the current main-thread work.
                        PushThreadPool.getPool().executeOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // Uri.parse accepts any string, so an empty or missing URL only
                                // fails later inside Picasso.
                                loadImg2Show(Uri.parse(imageTarget.imageUrl), imageTarget, notification, handler);
                            }
                        }, 0);
                        break;
                    // color及其它类型：先生成纯色图片文件再加载
                    case "color":
                    default:
                        PushThreadPool.getPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                final File imgFile = bitmap2File(imageTarget.width, imageTarget.height,
                                        imageTarget.colorvalue);
                                // When the file could not be written, this piece never reaches
                                // loadImg2Show, and the shared handler gets no result for it.
                                if (imgFile == null) {
                                    return;
                                }
                                PushThreadPool.getPool().executeOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadImg2Show(Uri.fromFile(imgFile), imageTarget, notification, handler);
                                    }
                                }, 0);
                            }
                        });
                        break;
                }
            }

        } else if (notification != null) {
            // A null notification with no queued pieces posts nothing.
            NotificationManagerCompat.from(context).notify(notifyId, notification);
        }
        // The queued Runnables already hold their own target references, so clearing right away
        // does not affect them, and the instance starts empty for its next parse.
        imageTargetList.clear();
    }
}
