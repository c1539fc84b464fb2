/*
 * Owns the on-screen StickerView of the edit screen, adds stickers to it from data sent by the
 * adding panel, and writes them into the draft. addSticker sorts data by type. A String is an
 * emoji PNG path. A TextStickerData is a rendered text bitmap that replaces the sticker holding
 * that same object, or is added as a new one. A LocalEffectItem is an animated effect whose frames
 * and interval come from its .ofeffect JSON. Adds, clicks, deletes, animation starts and drags
 * re-serialize the StickerItem2 stickers into the EditActivity draft. Stickers parsed by
 * loadStickers wait in the stickers field until the view exists, and getStickerInfos turns placed
 * stickers into transforms relative to a video rectangle.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.EffectOperationBaseFragment;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.sticker.Sticker;
import com.bi.minivideo.widget.sticker.StickerDeleteListener;
import com.bi.minivideo.widget.sticker.StickerIcon;
import com.bi.minivideo.widget.sticker.StickerIconClickListener;
import com.bi.minivideo.widget.sticker.StickerScaleListener;
import com.bi.minivideo.widget.sticker.StickerView;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerEffectOperationFragment extends EffectOperationBaseFragment {

    /**
     * Static helper through which the anonymous listener in onViewCreated triggers a save; the
     * save runs synchronously on the calling thread.
     */
    public static void requestSave(StickerEffectOperationFragment t) {
        t.saveStickersAsync();
    }

    /**
     * Runs on the UI thread; it collects only StickerItem2 stickers, and returns without saving
     * when the activity is gone.
     */
    private void saveStickers() {
        //save stickers
        List<StickerItem2<Object>> stickers = new ArrayList<>();
        // Indexes follow the view's order, and the serialized list keeps that order.
        for (int i = 0; i < stickerView.getStickerCount(); ++i) {
            Sticker s = stickerView.getSticker(i);
            if (s instanceof StickerItem2) {
                stickers.add(((StickerItem2) (stickerView.getSticker(i))));
            }
        }
        EditActivity activity = getEditActivity();
        if (activity == null) {
            return;
        }

        // Replaces the draft's sticker data with the full current list each time instead of
        // appending changes; markDirty(true) flags the draft as changed.
        activity.getDraftSession().getEditPrivate().stickers = StickerData.Companion.serializeStickers(stickers);
        activity.getDraftSession().markDirty(true);
        Logger.info("StickerEffectFragment", "save Stickers : %s", stickers.size());
    }


    /**
     * Set in onViewCreated and null before that, which restoreStickers checks for.
     */
    public StickerView stickerView;
    private static final float ICON_SIZE_DP = 48;
    /**
     * Target height of 48 dp for a newly added emoji or text sticker, converted to pixels once per
     * fragment instance with the context from RuntimeContext.
     */
    public final float iconSizePx = DimenConverter.dip2px(RuntimeContext.getContext(), ICON_SIZE_DP);
    /**
     * Stickers parsed by loadStickers. restoreStickers places them whenever both this list and the
     * view exist.
     */
    public List<StickerItem2<Object>> stickers = null;


    /**
     * Null data is ignored once the base class has seen it. An OutOfMemoryError thrown while
     * building a sticker is caught and shown as a toast instead of ending the process.
     */
    @Override
    public void onOperationData(@Nullable Object data) {
        super.onOperationData(data);
        if (data == null) {
            return;
        }
        try {
            addSticker(data);
        } catch (OutOfMemoryError e) {
            Logger.error("StickerEffectFragment", "OOM! Failed Add Effect,", e);
            ToastUtil.showToast(R.string.not_enough_memory);
        }
    }

    public final void saveStickersAsync() {
        // The sticker list is only touched on the UI thread, so saves run there in order.
        saveStickers();
    }


    /**
     * Reads a whole file as UTF-8 and joins its lines with no separator, which is enough for the
     * JSON parsed in addSticker. On any I/O error, the trace is printed and whatever was read so
     * far is returned, so a missing file gives an empty string. That empty string then fails the
     * JSON parse in addSticker and is logged there.
     */
    public final String readFileText(String url) {
        File file = new File(url);
        InputStreamReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            reader = new InputStreamReader(
                    new FileInputStream(file), "utf-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            // Closing the InputStreamReader also closes the FileInputStream beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Maps each sticker into the space of rect, the displayed video area. m00 and m01 are the
     * sticker centre as offsets from the rect centre, in units of half the rect's width and
     * height. m10 is the sticker's displayed width as a share of the rect width, and m11 is its
     * rotation. For example, a rect 1000 wide starting at 0 with a sticker centre at 750 gives m00
     * = (750 - 500) / 500 = 0.5.
     */
    public List<StickerInfo> getStickerInfos(RectF rect) {
        List<StickerInfo> results = new ArrayList<>();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            StickerItem2<?> stickerItem = (StickerItem2<?>) stickerView.getSticker(i);
            StickerInfo stickerInfo = new StickerInfo();

            //compute bounds, position and scale;
            StickerInfo.Transform context = new StickerInfo.Transform();

            RectF bounds = stickerItem.getBounds();

            RectF trans = stickerItem.getMappedBounds();

            //scale: 获取缩放值
            float selfScale = stickerItem.getScale();

            // Scaled width over rect width; for example, bounds 200 px wide at scale 1.5 in a 600
            // px rect give 300 / 600 = 0.5.
            context.m10 = selfScale * bounds.width() / rect.width();

            //m11: rotate
            context.m11 = stickerItem.getRotation();


            //get X,Y: 相对于背景的座标
            float viewX = trans.centerX() + stickerView.getX();
            // Adding the StickerView's x and y turns view-local centres into the parent's
            // coordinates, the space in which rect is compared.
            float viewY = trans.centerY() + stickerView.getY();

            //OpenGL y轴是反的. 所以取一个负值作为参数传递.
            context.m00 = (viewX - rect.centerX()) / (rect.width() / 2);
            // For example, a centre 100 px above the rect centre in an 800 px tall rect gives
            // -(-100) / 400 = 0.25.
            context.m01 = - (viewY - rect.centerY()) / (rect.height() / 2);

            //mark image
            stickerInfo.files.addAll(stickerItem.getFiles());

            stickerInfo.layer = stickerItem.getQuality();

            stickerInfo.transform = context;

            results.add(stickerInfo);
        }

        return results;
    }


    public void setStickersLocked(boolean locked) {
        stickerView.setLocked(locked);
        if (locked) {
            Logger.info("StickerEffectFragment", "lockedStickView:" + locked);
        } else {
            Logger.info("StickerEffectFragment", "lockedStickView:" + locked);
        }
    }


    /**
     * Adds or updates a sticker according to the runtime type of data; any other type does
     * nothing. New emoji and text stickers are scaled so their height equals iconSizePx. For
     * example, with iconSizePx 144, a 288 px tall bitmap gets scale 0.5.
     */
    public final void addSticker(Object data) {
        List<File> files = new ArrayList<>();

        if (data instanceof String) {
            //emoji
            final File file = new File((String) data);
            // An empty or missing emoji file is only logged; no sticker is added.
            if (file.exists() && file.length() > 0) {
                Logger.info("StickerEffectFragment", "Add emoji?? Effect %s", data);
                StickerItem2<Object> stickerItem = new StickerItem2<>(file, data);

                //调整缩放大小
                RectF bounds = stickerItem.getBounds();

                float scale = iconSizePx / bounds.height();
                stickerItem.getMatrix().postScale(scale, scale);

                stickerView.addSticker(stickerItem, 1);

            } else {
                Logger.warn("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", data);
            }

        } else if (data instanceof TextStickerData) {
            TextStickerData textSticker = (TextStickerData) data;
            final File file = textSticker.bitmap;
            if (file.exists() && file.length() > 0) {
                int count = stickerView.getStickerCount();
                // A text sticker is matched by object identity with its stored data. Sending the
                // same TextStickerData object again swaps that sticker's bitmap in place rather
                // than adding a copy.
                for (int i = 0; i < count; ++i) {
                    StickerItem2<Object> stickerItem = (StickerItem2<Object>) stickerView.getSticker(i);
                    Object _data = stickerItem.getData();

                    //更新属性
                    if (_data == data) {
                        stickerItem.replaceFile(textSticker.bitmap);

                        // Saves directly, then returns so the add path below is skipped.
                        saveStickersAsync();
                        Logger.info("StickerEffectFragment", "Update Text?? Effect %s", data);
                        return;
                    }
                }

                //增加到View中
                Logger.info("StickerEffectFragment", "Add Text?? Effect %s", data);
                StickerItem2<Object> stickerItem = new StickerItem2<>(textSticker.bitmap, data);

                //调整缩放大小
                RectF bounds = stickerItem.getBounds();

                float scale = iconSizePx / bounds.height();
                stickerItem.getMatrix().postScale(scale, scale);

                stickerView.addSticker(stickerItem, 1);

            } else {
                Logger.warn("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", data);
            }

        } else if (data instanceof LocalEffectItem) {
            // Effects are capped: once the view holds 10 stickers of any kind, a toast is shown
            // and nothing is added.
            if (stickerView.getStickerCount() >= 10) {
                ToastUtil.showToast(R.string.sticker_reach_limit);
                return;
            }

            LocalEffectItem item = (LocalEffectItem) data;
            String ofeffect = item.ofeffectFilePath();
            // With no path there is nothing to parse, so the item is dropped after logging.
            if (ofeffect == null) {
                MLog.error("Sticker Operation", ".ofeffect file path is null");
                return;
            }

            // 解析ofeffect
            try {
                JSONObject obo = new JSONObject(readFileText(ofeffect));
                JSONArray joa = obo.getJSONArray("filter_list");

                // Only entries whose type is TrackPlaneAnimationFilter are used. Their Width,
                // pngPathArr and timeInterval drive the sticker built below.
                for (int i = 0; i < joa.length(); i++) {
                    JSONObject ob = joa.getJSONObject(i);

                    // 确定ofeffect解析是否正确
                    if (ob.getString("type").equals("TrackPlaneAnimationFilter")) {
                        double Width = ob.getJSONObject("paramf").getDouble("Width");
                        // 获取动画文件数组
                        JSONArray pathjoa = ob.getJSONObject("ext_data").getJSONArray("pngPathArr");
                        // 获取动画帧间隔
                        long timeInterval = ob.getJSONObject("ext_data").getLong("timeInterval");
                        for (int j = 0; j < pathjoa.length(); j++) {
                            String path = pathjoa.getString(j);
                            File file = new File(item.unzipPath + "/" + path);
                            // Frame paths are relative to the item's unzip folder. Frames whose
                            // file does not exist are left out, and if no frames are found no
                            // sticker is added.
                            if (file.exists()) {
                                files.add(file);
                            }
                        }
                        if (files.size() > 0) {
                            // An interval of zero or less, or above 100000000, falls back to 100,
                            // which also keeps the int cast below in range.
                            if (timeInterval <= 0 || timeInterval > 100000000) {
                                timeInterval = 100;
                            }
                            StickerItem2<Object> stickerItem = new StickerItem2<>(files, (int) timeInterval, item, 2);

                            // 参数---ofeffect里的Width / 动画文件宽度 * 当前可显示的视频的宽度
                            float scale = (float) (((EditActivity) getActivity()).getCurrentVideoRect().width() * Width / stickerItem.getBounds().width());
                            // Scale is the current video rect width times Width, over the frame
                            // width; for example, 720 * 0.3 / 108 = 2.0. Any result below 0.01
                            // falls back to 1.2.
                            if (scale < 0.01) {
                                scale = 1.2f;
                            }
                            stickerItem.getMatrix().postScale(scale, scale);
                            stickerView.addSticker(stickerItem, 1);

                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed file, a missing key or an empty read from readFileText all end here.
                // Stickers added before the failure stay in the view.
                Logger.error("StickerEffectFragment", "Parse Effect Item Failed! EffectItem:%s", e, item.info);
            }
        }

    }

    /**
     * 恢复所有的stickView
     */
    public final void restoreStickers() {
        // Does nothing until both the view and a parsed list exist. It is called from both
        // loadStickers and onViewCreated, so whichever of the two runs second does the work.
        if (stickerView != null && stickers != null && !stickers.isEmpty()) {
            for (StickerItem2<Object> item : stickers) {
                stickerView.addSticker(item, 32);
            }
        }
    }

    /**
     * 加载本地侧存储化的内容
     */
    public void loadStickers(String draft) {
        //load stickerData, 然后执行恢复
        this.stickers = StickerData.Companion.parseStickers(draft);

        //rebuild
        restoreStickers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker_effect_operation, container, false);
        return v;
    }

    /**
     * Sets up the StickerView: delete, scale and edit icons, unlocked editing, the pending
     * restore, and then the operation listener.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();

        //find stickView;
        stickerView = (StickerView) view.findViewById(R.id.container_effects);

        //设置StickView图标
        Drawable deleteDrawable = ContextCompat.getDrawable(context, R.drawable.sticker_ic_delete);
        StickerIcon deleteIcon = new StickerIcon(deleteDrawable, 0);
        deleteIcon.setIconEvent(new StickerDeleteListener());

        //scale
        Drawable scaleDrawable = ContextCompat.getDrawable(context, R.drawable.sticker_ic_scale);
        StickerIcon scaleIcon = new StickerIcon(scaleDrawable, 3);
        scaleIcon.setIconEvent(new StickerScaleListener());

        //edit
        Drawable editDrawable = ContextCompat.getDrawable(context, R.drawable.sticker_ic_edit);
        StickerIcon editIcon = new StickerIcon(editDrawable, 1);
        // The edit icon opens the text editor only for an editable sticker holding
        // TextStickerData; other sticker kinds ignore it.
        editIcon.setIconEvent(new StickerIconClickListener() {
            @Override
            public void onIconClick(StickerView stickerView) {
                StickerItem2<?> view = (StickerItem2<?>) stickerView.getCurrentSticker();
                FragmentActivity activity = getActivity();
                if (view == null || activity == null) {
                    return;
                }

                //编辑
                if (view.isEditable() && view.getData() instanceof TextStickerData) {
                    EditActivity child = ((EditActivity) activity);
                    child.showTextSticker((TextStickerData) view.getData());
                }
            }
        });

        //设置图标到stickView;
        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, editIcon));

        //设置locked false
        stickerView.setLocked(false);

        stickerView.setConstrained(true);

        // Restoring before the listener is set means putting draft stickers back does not itself
        // trigger a save.
        restoreStickers();

        // Adds, clicks, deletes, animation starts and drags each save the whole sticker list;
        // zoom, rotate and flip callbacks do nothing here.
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // save Stickers
                requestSave(StickerEffectOperationFragment.this);
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                requestSave(StickerEffectOperationFragment.this);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                requestSave(StickerEffectOperationFragment.this);
            }

            @Override
            public void onStickerAnimated(@NonNull Sticker sticker) {
                //start animator
                Drawable drawable1 = sticker.getDrawable();
                // Only SampledFrameDrawable drawables are started; other drawables are left as
                // they are.
                if (drawable1 instanceof SampledFrameDrawable) {
                    SampledFrameDrawable drawable = (SampledFrameDrawable) drawable1;
                    drawable.start();
                }
                requestSave(StickerEffectOperationFragment.this);
            }

            @Override
            public void onStickerDragged(@NonNull Sticker sticker) {
                requestSave(StickerEffectOperationFragment.this);
            }

            @Override
            public void onStickerZoomed(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerRotated(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }
        });
    }
}
