/*
 * Shows a debug screen that lists every stored draft. On create, it loads all drafts through
 * DraftModel and hands them to DraftAdapter. The adapter renders each DraftData row: name, modify
 * time, cover path, id, ref count, and a readable stage/status label built from the numeric codes.
 * initViews must run before loadDrafts, which uses the ListView it finds.
 */
package com.bi.minivideo.draft;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 草稿测试页面
 */
public class DraftTestActivity extends FragmentActivity {
    public ListView draftListView;
    public List<DraftData> draftList;
    public DraftModel draftModel;

    /**
     * Creates a new DraftModel on each call. It reads the drafts synchronously on the calling
     * thread, which is the UI thread when called from onCreate. Item clicks are wired but do
     * nothing.
     */
    public final void loadDrafts() {
        draftModel = new DraftModel();
        draftList = draftModel.getDrafts();
        MLog.info("DraftTestActivity","mDraftList:"+draftList);
        draftListView.setAdapter(new DraftAdapter(this,draftList));
        draftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    public final void initViews() {
        draftListView = (ListView) findViewById(R.id.list_draft);
    }

    /**
     * The layout must be set before initViews, otherwise findViewById returns null and loadDrafts
     * fails on setAdapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_draft);
        initViews();
        loadDrafts();
    }


    /**
     * Adapts the draft list for the ListView. The list reference is shared with the activity, not
     * copied.
     */
    public static class DraftAdapter extends BaseAdapter {
        public Context context;
        public List<DraftData> draftList = new ArrayList<>();

        public DraftAdapter(Context context, List<DraftData> draftList) {
            this.context = context;
            this.draftList = draftList;
        }

        @Override
        public int getCount() {
            return draftList.size();
        }

        @Override
        public Object getItem(int position) {
            return draftList.get(position);
        }

        /**
         * Uses the row position as its id, because drafts are not keyed by draftId here.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Creates a new formatter each call, using the device's default time zone and locale. A
         * draft whose lastModify was never set (-1) formats as one millisecond before the epoch.
         * In UTC, that is "1969-12-31 23:59".
         */
        public final String formatTime(long time) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(time);
            return df.format(date);
        }

        /**
         * Reuses convertView when the ListView supplies one. It looks up all five child views
         * again on every bind, because no holder is cached.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_layou_test_draft, parent, false);
            }
            ImageView coverIv = convertView.findViewById(R.id.cover);
            TextView draftContentTv = convertView.findViewById(R.id.label_draft_video_id);
            TextView timeTv = convertView.findViewById(R.id.label_draft_time);
            TextView draftCoverTv = convertView.findViewById(R.id.label_draft_cover);
            TextView stateTv = convertView.findViewById(R.id.label_draft_status);

            DraftData data = draftList.get(position);
            MLog.info("DraftTestActivity","data:"+data);
            draftContentTv.setText("videoName:" + data.videoName);
            timeTv.setText(formatTime(data.lastModify));
            draftCoverTv.setText(data.coverUrl);
            stateTv.setText("id:" + data.draftId + " ref:" + data.ref + " " + getStageText(data));
            // An empty or null coverUrl shows the placeholder drawable directly. Otherwise the
            // local cover path is loaded with the same placeholder shown while it loads.
            if (FP.empty(data.coverUrl)) {
                ImageLoader2.loadResourceIntoView(R.drawable.place_video, coverIv);
            } else {
                ImageLoader2.loadUrlWithPlaceholder(data.coverUrl, coverIv, R.drawable.place_video);
            }
            return convertView;
        }

        /**
         * Maps stage codes 0, 16, 32, 48, 49, 50 and 64 to labels, followed by the status label.
         * For example, stage 32 with status 3 gives "编辑阶段 结束状态". Any other stage code returns
         * "未知阶段" alone, with no status text.
         */
        public final String getStageText(DraftData data) {
            String statusText = getStatusText(data);
            switch (data.stage) {
                case 0:
                    return "初始阶段 " + statusText;
                case 16:
                    return "录制阶段 " + statusText;
                case 32:
                    return "编辑阶段 " + statusText;
                case 48:
                    return "发布阶段 " + statusText;
                case 49:
                    return "导出阶段 " + statusText;
                case 50:
                    return "上传阶段 " + statusText;
                case 64:
                    return "审核阶段 " + statusText;
                default:
                    return "未知阶段";
            }
        }

        /**
         * Maps status codes 0 to 3 to labels, and anything else to "未知状态". A draft left at the
         * default -1 shows the unknown label.
         */
        public final String getStatusText(DraftData data) {
            switch (data.status) {
                case 0:
                    return "初始状态";
                case 1:
                    return "开始状态";
                case 3:
                    return "结束状态";
                case 2:
                    return "错误状态";
                default:
                    return "未知状态";
            }
        }
    }
}
