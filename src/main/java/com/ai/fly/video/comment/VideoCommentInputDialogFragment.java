/*
 * Shows a bottom-aligned dialog with a text field for writing a comment or reply, sharing
 * VideoCommentViewModel with its parent fragment. When the ViewModel's reply info changes, the
 * stored text and hint are copied into the field, the keyboard is requested, and the send button
 * follows whether the field is empty. Sending posts the trimmed text through the ViewModel and
 * dismisses. Cancel and dismiss write the current text back as the draft, which the parent's
 * inline input then shows. It must be shown from the parent's child fragment manager, because the
 * ViewModel is looked up on getParentFragment().
 */
package com.ai.fly.video.comment;

import reply.ReplyInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.video.R;

/**
 * 评论输入弹窗
 *
 */
public class VideoCommentInputDialogFragment extends DialogFragment {

    public EditText editText;

    /**
     * Set from the ViewModel's reply info; either may be null, and fillContent and fillHint treat
     * null as empty.
     */
    public String initialText;
    public String hintText;
    public ImageView sendButton;

    public InputMethodManager inputMethodManager;

    public VideoCommentViewModel viewModel;

    /**
     * Sets the send button from the edited length: any character enables it and an empty field
     * disables it. The length includes spaces, although sending trims them.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public CharSequence lastText;
        @Override
        public void beforeTextChanged(CharSequence charSequence , int start , int count , int after) {
            // This keeps the text from before the edit, not after it. The button state is computed
            // from the edited text instead.
            lastText = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence , int start , int before , int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (editable.length() > 0){
                updateSendButton(true);
            }else {
                updateSendButton(false);
            }
        }
    };

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is followed by a dismiss, so saveDraft can run twice, writing the same text
        // both times.
        saveDraft();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        saveDraft();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // 创建样式为 CommentInputDialogStyle 的窗口布局
        Dialog dialog = new Dialog(getActivity() , R.style.CommentInputDialogStyle);
        // 去除标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置当模态对话框之外被焦点时是否关闭该对话框（true = 关闭）
        dialog.setCanceledOnTouchOutside(true);
        // 与DialogFragment的layout类似
        dialog.setContentView(R.layout.dialog_fragment_comment_input);
        // 获取dialog窗口
        Window window = dialog.getWindow();
        if(window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            //调整布局属性
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // 操作layout中的控件
        editText = dialog.findViewById(R.id.et_comment_input);
        sendButton = dialog.findViewById(R.id.iv_comment_send);

        // 事件监听
        initListener();
        return dialog;
    }

    /**
     * 移除当前弹窗后，在未显示时重新显示
     */
    public void showIfNeeded(FragmentManager fragmentManager) {
        try{
            // First removes this instance synchronously, then shows it only if no fragment with
            // the tag is still added. Exceptions are swallowed, so a failed show leaves nothing on
            // screen.
            fragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss();
            Fragment fragment = fragmentManager.findFragmentByTag("VideoCommentInputDialogFragment");
            if(fragment == null || !fragment.isAdded()){
                show(fragmentManager , "VideoCommentInputDialogFragment");
            }
        }catch(Exception e){}
    }

    /**
     * 保存刚刚编辑的评论内容，在弹窗退出时，要保留草稿箱
     */
    public final void saveDraft() {
        // editText is set in onCreateDialog, so this relies on the dialog having been created.
        String content = editText.getText().toString().trim();
        viewModel.updateReplyContent(content);
    }

    public final void initListener() {
        // getParentFragment() scopes the ViewModel to the comment sheet, so this dialog and the
        // sheet read and write the same reply info.
        viewModel = ViewModelProviders.of(getParentFragment()).get(VideoCommentViewModel.class);
        // 监听被评论者的动态评论的信息
        viewModel.replyInfoLiveData.observe(this, replyInfo->{
            applyInputArgs(replyInfo);
        });

        // 点击发送评论按钮
        sendButton.setOnClickListener(view->{
            onSendClick(view);
        });

    }

    /**
     * 根据 viewModel 的回复信息初始化输入框
     */
    private void applyInputArgs(ReplyInfo replyInfo) {
        // A null reply info keeps the previous text and hint.
        if(replyInfo != null){
            initialText = replyInfo.content;
            hintText = replyInfo.hint;
        }
        // 初始化输入框
        initData();
    }

    private void onSendClick(View view) {
        String content = editText.getText().toString().trim();
        viewModel.postComment(content);
        // Clearing the field before dismiss makes the dismiss-time saveDraft store an empty draft,
        // so the sent text is not restored.
        editText.setText("");
        dismiss();
    }

    public final void initData() {
        // Hint, then content, then focus and keyboard. The watcher is added last, so setting the
        // initial text does not pass through it.
        fillHint();
        fillContent();
        setupEditText();
        editText.addTextChangedListener(textWatcher);
    }

    public final void setupEditText() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is requested on each global layout until showSoftInput returns true; then
        // the listener removes itself.
        ViewTreeObserver viewTreeObserver = editText.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputMethodManager != null){
                    if(inputMethodManager.showSoftInput(editText , 0)){
                        editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    public final void fillContent() {
        String text = initialText;
        if(text == null){
            text = "";
        }
        // fillContent sets the button itself, because the watcher is not yet attached when the
        // initial text is set.
        if(TextUtils.isEmpty(text)){
            updateSendButton(false);
        }else{
            updateSendButton(true);
        }
        editText.setText(text);
    }

    /**
     * 设置 输入框 hint
     */
    public final void fillHint() {
        String hint = hintText;
        if(hint == null){
            hint = "";
        }
        // A null or empty hint falls back to the default add-comment tip, e.g. when the sheet
        // opens the dialog from onInputClick with an empty hint.
        if(TextUtils.isEmpty(hint)){
            hint = getString(R.string.comment_addComment_tips);
        }
        editText.setHint(hint);
    }

    public final void updateSendButton(boolean enable) {
        if(enable){
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
            sendButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_abled));
        }else{
            sendButton.setEnabled(false);
            sendButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_disabled));
        }
    }
}
