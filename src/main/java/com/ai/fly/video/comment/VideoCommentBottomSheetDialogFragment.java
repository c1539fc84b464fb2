/*
 * Shows a bottom sheet listing the comments on a moment, pages through them, and lets the user
 * post, reply to and delete comments. Data flows through a VideoCommentViewModel scoped to this
 * fragment: it calls the load and post methods and reacts to four LiveData streams. A child
 * VideoCommentInputDialogFragment reaches the same ViewModel and edits the shared reply draft.
 * Paging is keyed by lastCommentId, where 0 reloads from the start and any other value appends the
 * next page. After a successful post or delete it adjusts moment.iCommentNum locally, refreshes
 * the count label and posts a CommentCompleteEvent.
 */
package com.ai.fly.video.comment;

import reply.ReplyInfo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.event.CommentCompleteEvent;

import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.user.UserService;
import com.ai.fly.utils.CountFormatUtil;
import com.ai.fly.video.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dralavo.commonutil.util.DisplayUtil;
import tv.athena.util.toast.ToastUtil;
import com.dralavo.log.GourdLog;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.widget.MultiStatusView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.athena.core.axis.Axis;

/**
 * 评论弹窗
 *
 */
public class VideoCommentBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public RecyclerView commentList;
    public VideoCommentListAdapter commentAdapter;
    public MultiStatusView statusView;
    /**
     * Read from the arguments in onViewCreated; its iCommentNum is changed in place on each
     * successful post or delete.
     */
    public MomentWrap moment;

    /**
     * Assigned in applyPeekHeight, which runs from a posted task, so it stays null until then.
     */
    public BottomSheetBehavior<View> bottomSheetBehavior;

    public ImageView closeView;
    public ImageView sendView;
    public TextView commentCountView;

    public VideoCommentViewModel viewModel;

    public TextView inputView;

    /**
     * Adapter position of the last long-pressed comment, -1 when none; reset after a successful
     * delete.
     */
    public int selectedPosition = -1;
    /**
     * Id of the comment selected on long-press.
     */
    private long selectedCommentId = 0;
    /**
     * Cursor for paging: 0 loads the first page and replaces the list, any other value appends. It
     * takes lNextId after each page that has more.
     */
    public long lastCommentId = 0;

    /**
     * The moment travels as a Serializable argument under moment_wrap, so it is available again
     * after fragment recreation and is read back in onViewCreated.
     */
    public static VideoCommentBottomSheetDialogFragment newInstance(MomentWrap moment) {
        Bundle args = new Bundle();
        args.putSerializable("moment_wrap", moment);
        VideoCommentBottomSheetDialogFragment fragment = new VideoCommentBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用于使得dialog是一个半屏
        setStyle(STYLE_NORMAL , R.style.CommentListDialogSytle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the sheet layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 这个用于设置进入和退出的动画效果，也可以不设置
        window.setWindowAnimations(R.style.BottomSheetDialogAnimation);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater , @Nullable ViewGroup container , @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are ignored; the sheet
        // height is set in adjustSheetHeight instead.
        return inflater.inflate(R.layout.fragment_comment , null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Height is fixed in onStart, when the dialog and its design_bottom_sheet view exist.
        adjustSheetHeight();
    }

    /**
     * 保证弹窗是精确高度（屏幕高度的76%）
     */
    public final void adjustSheetHeight() {
        Dialog d = getDialog();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // E.g. a 2000 px display height gives (int)(2000 * 0.76) = 1520 px, used as both the sheet
        // height and the peek height.
        final int heightPixels = (int) (outSize.y * 0.76);
        View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        bottomSheet.getLayoutParams().height = heightPixels;

        final View view = getView();
        // Posting defers the lookup until the view is attached under the sheet, so its parent's
        // CoordinatorLayout params carry the behavior.
        view.post(() -> applyPeekHeight(view , heightPixels));
    }

    /**
     * 调整bottomSheet
     */
    private void applyPeekHeight(View view , int peekHeight) {
        // The parent must be the sheet inside a CoordinatorLayout with a BottomSheetBehavior, or
        // these casts throw ClassCastException.
        View parent = (View) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();
        bottomSheetBehavior = (BottomSheetBehavior<View>) behavior;
        // A peek height equal to the sheet height makes the collapsed state show the whole sheet.
        bottomSheetBehavior.setPeekHeight(peekHeight);
    }

    @Override
    public void onViewCreated(@NonNull View view , @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);

        commentList = view.findViewById(R.id.rv_comment_list);
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new VideoCommentListAdapter(getActivity());
        commentList.setAdapter(commentAdapter);
        commentList.addItemDecoration(new VideoCommentSpaceItemDecoration(DisplayUtil.dpToPx(11F)));
        // The status view is the adapter's empty view; it starts at status 1, and
        // handleCommentsLoaded sets 0 on success and 2 on failure.
        statusView = (MultiStatusView) LayoutInflater.from(getContext()).inflate(R.layout.comment_multi_status_view , null);
        statusView.setErrorText(R.string.app_load_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(1);
        commentAdapter.setEmptyView(statusView);
        inputView = view.findViewById(R.id.tv_comment_input);
        commentCountView = view.findViewById(R.id.tv_comment_count);
        closeView = view.findViewById(R.id.iv_close);
        sendView = view.findViewById(R.id.iv_comment_send);
        // The moment must be read before loadData and updateCommentCount, which both dereference
        // it.
        moment = (MomentWrap) getArguments().getSerializable("moment_wrap");
        // Order matters: observeViewModel creates the ViewModel that initListener's handlers and
        // loadData call.
        observeViewModel();
        initListener();
        loadData();
        updateCommentCount();
    }


    /**
     * 绑定viewModel
     */
    public final void observeViewModel() {
        // 绑定viewModel
        viewModel = ViewModelProviders.of(this).get(VideoCommentViewModel.class);
        // Observers are tied to the view lifecycle, so they stop with the view and are not stacked
        // when the view is recreated.
        viewModel.commentListLiveData.observe(getViewLifecycleOwner(), wrap -> {
            handleCommentsLoaded(wrap);
        });
        viewModel.postCommentLiveData.observe(getViewLifecycleOwner(), wrap -> {
            handlePostResult(wrap);
        });
        viewModel.removeCommentLiveData.observe(getViewLifecycleOwner(), wrap -> {
            handleDeleteResult(wrap);
        });
        // Draft changes from either this sheet or the input dialog update the inline input and
        // send button here.
        viewModel.replyInfoLiveData.observe(getViewLifecycleOwner(), replyInfo -> {
            handleInputDraft(replyInfo);
        });
    }

    /**
     * 事件的监听
     */
    public final void initListener() {
        // 加载更多评论
        commentAdapter.setOnLoadMoreListener(() -> {
            // Load-more reuses loadData, which pages from the current lastCommentId.
            loadMoreComments();
        } , commentList);
        // 单击item ，回复评论
        commentAdapter.setOnItemClickListener((adapter , view , position) -> {
            replyToComment(adapter , view , position);
        });
        // 长按 item ，弹出评论操作框
        commentAdapter.setOnItemLongClickListener((adapter , view , position) -> {
             // Returning true consumes the long press.
             return showCommentOptions(adapter , view , position);
        });
        // 点击头像
        commentAdapter.setOnItemChildClickListener((adapter , view , position) -> {
            // Child clicks are filtered to the avatar view inside onAvatarClick.
            onAvatarClick(adapter , view , position);
        });

        // 关闭
        closeView.setOnClickListener(view -> onCloseClick(view));

        // 输入评论
        inputView.setOnClickListener(view -> onInputClick(view));

        // 发送评论
        sendView.setOnClickListener(view -> {
            sendComment(view);
        });

        // 重新加载评论
        statusView.setOnClickListener(view -> {refreshComments(view);});
    }

    /**
     * 重新加载评论
     */
    private void refreshComments(View view) {
        // Resetting the cursor to 0 makes the next result replace the list instead of appending.
        lastCommentId = 0;
        loadData();
    }

    /***
     * 发表评论
     */
    private void sendComment(View view) {
        String content = inputView.getText().toString().trim();
        viewModel.postComment(content);
        // Clearing both the view and the ViewModel draft keeps the input dialog from restoring
        // text that was already sent.
        inputView.setText("");
        viewModel.updateReplyContent("");
    }

    /**
     * 关闭 评论弹窗
     */
    private void onCloseClick(View v) {
        dismiss();
    }


    private void onInputClick(View view) {
        String content = inputView.getText().toString().trim();
        // An empty hint makes the input dialog fall back to its default add-comment tip.
        showInputDialog(content , "");
    }

    /**
     * 更新评论
     */
    private void handleCommentsLoaded(WupResult wrap) {
        // A null result or a code below 0 counts as failure and marks load-more as failed.
        if(wrap != null && wrap.code >= 0){
            CommentInfoRsp data = (CommentInfoRsp) wrap.data;
            // Replace-or-append is decided from lastCommentId before the cursor is advanced below.
            setComments(data.vComment , lastCommentId == 0);
            // Paging ends when lNextId is -1 or the page is null or empty; otherwise lNextId
            // becomes the cursor, e.g. lNextId 57 sets lastCommentId to 57 for the next load.
            if(data.lNextId == -1 || data.vComment == null || data.vComment.isEmpty()){
                commentAdapter.loadMoreEnd();
            }else{
                commentAdapter.loadMoreComplete();
                lastCommentId = data.lNextId;
            }
            statusView.setStatus(0);
        }else{
            commentAdapter.loadMoreFail();
            statusView.setStatus(2);
        }
    }

    /**
     * 提交评论回调事件
     */
    private void handlePostResult(WupResult wrap) {
        // On success the count rises locally and the list scrolls to the top and reloads from the
        // first page, so the new comment appears; on failure only a toast is shown.
        if(wrap != null && wrap.code >= 0){
            moment.iCommentNum++;
            updateCommentCount();
            commentList.scrollToPosition(0);
            lastCommentId = 0;
            loadData();
            onCommentPosted();
            EventBus.getDefault().post(new CommentCompleteEvent(moment));
        }else{
            ToastUtil.showResMessage(R.string.comment_post_fail);
        }
    }


    /**
     * 删除评论
     */
    private void handleDeleteResult(WupResult wrap) {
        if(wrap != null && wrap.code >= 0){
            // The comment saved at long-press is looked up by id, since the list may have been
            // reloaded in between.
            for(int i = 0; i < commentAdapter.getData().size(); i++){
                if(commentAdapter.getItem(i).lCommId == selectedCommentId){
                    commentAdapter.remove(i);
                    break;
                }
            }
            selectedPosition = -1;
            moment.iCommentNum--;
            updateCommentCount();
            EventBus.getDefault().post(new CommentCompleteEvent(moment));
        }else{
            ToastUtil.showMessage(getString(R.string.comment_delete_fail));
        }
    }

    /**
     * Mirrors the ViewModel draft: non-empty content fills the input and enables sending, while a
     * null or empty draft clears both.
     */
    private void handleInputDraft(ReplyInfo replyInfo) {
        if(replyInfo != null && !TextUtils.isEmpty(replyInfo.content)){
            inputView.setText(replyInfo.content);
            updateSendButton(true);
        }else{
            inputView.setText("");
            updateSendButton(false);
        }

    }

    public final void updateSendButton(boolean enable) {
        if(enable){
            sendView.setEnabled(true);
            sendView.setClickable(true);
            sendView.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_abled));
        }else{
            // setEnabled(false) alone stops the click listener from firing, so clickable is not
            // reset.
            sendView.setEnabled(false);
            sendView.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_disabled));
        }
    }

    /**
     * 弹出输入评论框
     * @param content 输入框内容
     * @param hint 输入框hint
     */
    public final void showInputDialog(String content, String hint) {
        // Both reply ids are passed as 0, so no existing comment is set as the reply target.
        openInputDialog(content , hint,0 , 0);
    }

    /**
     * 加载评论
     */
    public final void loadData() {
        // Results arrive through commentListLiveData into handleCommentsLoaded.
        viewModel.loadCommentList(moment.lMomId, lastCommentId);
    }

    /**
     * 加载更多评论
     */
    private void loadMoreComments() {
        loadData();
    }

    /**
     * 评论item点击事件
     */
    private void replyToComment(BaseQuickAdapter adapter , View view , int position) {
        CommentWrap wrap = commentAdapter.getItem(position);
        // The reply hint is built from the target's nickname, and the current draft text is
        // carried over.
        String hint = getString(R.string.comment_reply_placeholder , wrap.sNickname);
        String content = inputView.getText().toString().trim();
        // 弹出评论框，并且设置被评论的人以及评论的人的信息
        openInputDialog(content , hint , wrap.lCommId , wrap.lUid);
    }

    /**
     * 打开评论输入框
     */
    public final void openInputDialog(String content , String hint , long replyCommentId , long replyUid) {
        // Does nothing if this sheet is detached or the input dialog is already added. One dialog
        // instance is reused, and the reply target is written into the ViewModel before showing,
        // so the dialog reads it through replyInfoLiveData.
        if(!isAdded()){
            return;
        }
        if(inputDialog == null){
            inputDialog = new VideoCommentInputDialogFragment();
        }
        if(inputDialog.isAdded()){
            return;
        }
        // 设置被回复的人的评论信息
        viewModel.setReplyTarget(moment.lMomId , content , hint , replyCommentId , replyUid);
        // Using the child fragment manager makes this sheet the dialog's parent fragment, which is
        // how the dialog finds the same ViewModel.
        inputDialog.showIfNeeded(getChildFragmentManager());
    }

    /**
     * 评论长按事件
     */
    private boolean showCommentOptions(BaseQuickAdapter adapter , View view , int position) {
        // Both the position and the id are saved, and handleDeleteResult matches by id, so it
        // still finds the comment after the list reloads.
        selectedPosition = position;
        CommentWrap wrap = commentAdapter.getItem(position);
        selectedCommentId = wrap.lCommId;
        VideoCommentOptionDialogFragment dialog = VideoCommentOptionDialogFragment.newInstance(wrap.lUid , moment.lMomId , wrap.lCommId , wrap.sContent);
        dialog.show(getChildFragmentManager() , "VideoCommentOptionDialogFragment");
        return true;
    }

    /**
     * 跳到他人的个人主页
     */
    private void onAvatarClick(BaseQuickAdapter adapter , View view , int position) {
        if(view.getId() == R.id.iv_avatar){
            CommentWrap wrap = commentAdapter.getItem(position);
            Axis.Companion.getService(UserService.class).gotoUserHomepage(getActivity(), wrap.lUid);
        }
    }

    public final void updateCommentCount() {
        // Skipped when detached, since getString needs an attached context. Negative counts show
        // as 0, e.g. -1 formats as 0.
        if(!isAdded()){
            return;
        }
        commentCountView.setText(getString(R.string.comment_count, CountFormatUtil.formatCount(moment.iCommentNum > 0 ? moment.iCommentNum : 0)));
    }

    public final void setComments(ArrayList<CommentWrap> comments , boolean refresh) {
        // A null page is treated as empty, so a refresh with null clears the list and an append
        // with null adds nothing.
        if(comments == null){
            comments = new ArrayList<>();
        }
        // 重新加载
        if(refresh){
            commentAdapter.setNewData(comments);
        }
        // 追加数据
        else{
            commentAdapter.addData(comments);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager , @Nullable String tag) {
        // commitAllowingStateLoss lets the sheet be added after state is saved without throwing;
        // any other exception is logged and the sheet is not shown.
        try{
            if(manager != null){
                FragmentTransaction t = manager.beginTransaction();
                if(t != null){
                    t.add(this , tag);
                    t.commitAllowingStateLoss();
                }
            }
        }catch(Exception e){
            GourdLog.tag("VideoCommentBottomSheetDialogFragment").exception(e);
        }
    }

    /**
     * Created lazily in openInputDialog and reused across openings.
     */
    public VideoCommentInputDialogFragment inputDialog = null;

    public final void onCommentPosted() {
    }
}
