/*
 * Shows a full-screen popup guide for a game: a horizontal brick list of the guide's images, plus
 * a title and a record button whose texts come from a GuideForGame. Callers create it with
 * newInstance and must call setGuide before the view is built, because onCreateView runs initViews
 * once and a null guide leaves the list empty and the layout texts unchanged. The hide button and
 * the back key report the header statistic, hide the popup and post OnGuideShowEvent(false), while
 * the record button reports the info statistic and only hides. Every dismissal posts
 * RecordDialogsShow_EventArgs(false).
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GuideForGame;
import com.bi.minivideo.main.camera.record.game.data.GuideImage;
import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.sly.Sly;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;

public class GuideComponent extends PopupComponent {
    private static final String TAG_LOG = "GuideComponent";

    /**
     * Read when the views are built and by every click handler; it is public, so it may be
     * assigned directly as well as through setGuide.
     */
    public GuideForGame guide;

    public GuideComponent() {
        MLog.info(TAG_LOG, "new GameListComponent");
    }

    public static GuideComponent newInstance() {
        return new GuideComponent();
    }

    /**
     * Sets the two button listeners even when guide is null, but the title and button text are
     * copied from guide only when it is present.
     */
    public final void initViews(View view) {
        ((ImageView) view.findViewById(R.id.img_hide)).setOnClickListener(this::onHideClicked);
        Button btnGoRecord = view.findViewById(R.id.btn_go_record);
        btnGoRecord.setOnClickListener(this:: onGoRecordClicked);
        BrickRecyclerView brickRecyclerView
                = (BrickRecyclerView) view.findViewById(R.id.guide_img_recycle);
        brickRecyclerView.setOrientation(LinearLayoutManager.HORIZONTAL);
        bindImages(brickRecyclerView);
        // The refresh-on-idle listener is attached only when the list's layout manager is a
        // GridLayoutManager; any other manager gets no scroll listener.
        RecyclerView.LayoutManager layoutManager = brickRecyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            brickRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // 不处理
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Once scrolling settles, each visible position from first to last inclusive
                    // is marked changed so the adapter rebinds it; for example, visible positions
                    // 2 to 4 give three notifications, for 2, 3 and 4.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int fv = gridLayoutManager.findFirstVisibleItemPosition();
                        MLog.info(TAG_LOG, "findFirstVisibleItemPosition:"+fv);
                        int lv = gridLayoutManager.findLastVisibleItemPosition();
                        MLog.info(TAG_LOG, "findLastVisibleItemPosition:"+lv);
                        for(int pos=fv;pos<=lv;pos++) {
                            recyclerView.getAdapter().notifyItemChanged(pos);
                        }
                    }
                }
            });
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if(null != guide) {
            tvTitle.setText(guide.title);
            btnGoRecord.setText(guide.btnText);
        }
    }

    /**
     * Wraps each GuideImage in a BrickInfo of GuideItem.TYPE in list order, which lets
     * GuideItemHolder cast the extra back to GuideImage; a null guide, a null view, or a null or
     * empty image list leaves the current brick list untouched.
     */
    public final void bindImages(BrickRecyclerView brickRecyclerView) {
        if (null == guide) {
            return;
        }
        if(null == brickRecyclerView) {
            return;
        }
        List<GuideImage> images = guide.images;
        if(FP.empty(images)) {
            return;
        }
        List<BrickInfo> list = new ArrayList<>();
        for (GuideImage image : images) {
            list.add(new BrickInfo(GuideItem.TYPE, image));
        }
        brickRecyclerView.setBrickList(list);
    }

    public void setGuide(GuideForGame guide) {
        this.guide = guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be in place before the dialog is created, which happens after onCreate,
        // so it is set ahead of super.onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a transparent, undimmed window that fills the screen from the top under a
        // translucent status bar; touching outside cancels it, while the back key is routed to
        // onBackKeyPressed.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setOnKeyListener(this::onBackKeyPressed);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.info(TAG_LOG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_guide_for_game_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG_LOG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info(TAG_LOG, "onDestroyView");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Posted on every dismissal, whichever control caused it, before the base class handles
        // the dismiss.
        final RecordDialogsShow_EventArgs event = new RecordDialogsShow_EventArgs(false);
        Sly.Companion.postMessage(event);
        super.onDismiss(dialog);
        MLog.info(TAG_LOG, "onDismiss");
    }

    private void onHideClicked(View view) {
        // A null guide is still reported, with an empty statistic id.
        RecordHiido.reportHeader(guide == null? "" : guide.statisticId);
        hide();
        Sly.Companion.postMessage(new OnGuideShowEvent(false));
    }

    /**
     * Unlike the hide button and the back key, going to record posts no OnGuideShowEvent.
     */
    private void onGoRecordClicked(View view) {
        RecordHiido.reportInfo(guide == null? "" : guide .statisticId);
        hide();
    }

    private boolean onBackKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog's own cancel handling does not run;
        // any other key returns false and keeps its default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            RecordHiido.reportHeader(guide == null? "" : guide .statisticId);
            hide();
            Sly.Companion.postMessage(new OnGuideShowEvent(false));
            return true;
        }
        return false;
    }
}
