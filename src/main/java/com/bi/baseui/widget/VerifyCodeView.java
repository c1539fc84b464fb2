/*
 * A row of single-character EditText boxes for typing a verification code, built from XML
 * attributes in the constructor. This view is the text, key and focus listener of every box.
 * Typing refocuses the first empty box and reports the joined input, and a delete key-down clears
 * the last filled box. When every box holds a character, the finish listener gets the whole code.
 * The methods index children by position, so the row must contain only these boxes, in order, and
 * mLastFocusView remembers the box focusFirstEmpty last focused so the soft keyboard can be
 * hidden.
 */
package com.bi.baseui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseui.R;
import com.bi.baseui.utils.FontUtils;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;

/** 验证码用自定义view */
public class VerifyCodeView extends LinearLayout implements TextWatcher, OnKeyListener, OnFocusChangeListener {
    private CodeFinishListener onCodeFinishListener;
    private TextChangedListener mTextChangedListener;

    /**
     * Keep this order: the constructor turns the XML input type integer into a constant by
     * ordinal.
     */
    public enum VCInputType {
        NUMBER,//数字
        NUMBERPASSWORD,//数字密码
        TEXT,//文本
        TEXTPASSWORD,//文本密码
    }

    private VCInputType mEtInputType;//布局输入类型
    private int mEtNumber;//编辑框个数
    private int mEtWidth;//编辑框宽度
    private int mEtTextColor;//编辑框文本颜色
    private float mEtTextSize;//文本大小
    private int mEtTextBg;//编辑框背景
    private int mCursorDrawable;//编辑框光标资源
    private String mFontPath;
    private Context mContext; //上下文
    /**
     * Time of the last cleared box, used by clearLastInput to ignore a second delete that arrives
     * within 100 ms.
     */
    private long endTime = 0;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // 获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView);
        // Sizes fall back to pixel defaults: 4 boxes, 120 px wide and 16 px text, which
        // setupEditText applies with COMPLEX_UNIT_PX.
        mEtNumber = ta.getInteger(R.styleable.vericationCodeView_vcv_et_number, 4);
        // The integer indexes VCInputType.values(), so 0 is NUMBER and 2 is TEXT; a value outside
        // 0 to 3 throws ArrayIndexOutOfBoundsException.
        int inputTypeIndex = ta.getInt(R.styleable.vericationCodeView_vcv_et_inputType, VCInputType.NUMBER.ordinal());
        //根据索引获取枚举对象
        mEtInputType = VCInputType.values()[inputTypeIndex];
        mEtWidth = ta.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_width, 120);
        mEtTextColor = ta.getColor(R.styleable.vericationCodeView_vcv_et_text_color, Color.BLACK);
        mEtTextSize = ta.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_text_size, 16);
        mEtTextBg = ta.getResourceId(R.styleable.vericationCodeView_vcv_et_bg, 0);
        mCursorDrawable = ta.getResourceId(R.styleable.vericationCodeView_vcv_et_cursor, 0);
        mFontPath = ta.getString(R.styleable.vericationCodeView_vcv_font_path);
        //TypedArray是资源数组，所以需要recycle
        ta.recycle();
        //获取组件个数之后就可以为EditText数组遍历初始化等一系列操作
        addEditTexts();
    }

    /**
     * Joins box texts from the first box up to the first empty one, so boxes "1", "", "3", "" give
     * "1". Its length reaches mEtNumber only when every box is filled.
     */
    private String getInputText() {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < mEtNumber; i++) {
            EditText editText = (EditText) getChildAt(i);
            Editable editable = editText.getText();
            if (editable.length() == 0) {
                break;
            } else {
                strBuilder.append(editable);
            }
        }
        return strBuilder.toString();
    }

    /**
     * 清除最后一位输入内容
     */
    public final void clearLastInput() {
        long currentMillis = System.currentTimeMillis();
        // Scans from the last box backwards and acts only on the last filled box, stopping there
        // even when the time check skips the clear.
        for (int i = mEtNumber - 1; i >= 0; i--) {
            EditText et = (EditText) getChildAt(i);
            if (et.getText().length() >= 1) {
                // Deletes at 1000 ms and 1050 ms clear one box between them; a third delete at
                // 1200 ms clears the next box.
                if (currentMillis - endTime > 100) {//防止删除的时候两个的情况
                    // The empty text reaches afterTextChanged, which ignores it, so focus is moved
                    // here instead.
                    et.setText("");
                    et.setCursorVisible(true);
                    et.requestFocus();
                    endTime = currentMillis;
                }
                break;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty edits refocus and notify; clearing a box is reported by onKey through
        // clearLastInput.
        if (!(s.length() == 0)) {
            focusFirstEmpty();
            notifyInputChanged();
        }
    }

    /**
     * 让第一个输入为空的editview获取焦点，并隐藏前面已输入框的光标
     */
    public final void focusFirstEmpty() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditText currentEt = (EditText) getChildAt(i);
            if (currentEt.getText().length() < 1) {
                currentEt.setCursorVisible(true);
                currentEt.requestFocus();
                mLastFocusView = currentEt;
                ImeUtil.showIME(getContext(), currentEt, 100);
                return;
            } else {
                currentEt.setCursorVisible(false);
            }
        }
    }

    /**
     * Configures one box: a LengthFilter of 1 keeps it to one character, weight 1 splits spare row
     * width evenly, and this view becomes its text, focus and key listener.
     */
    public final void setupEditText(EditText t, int id) {
        //设置editview的一系列属性
        LayoutParams layoutParams = new LayoutParams(mEtWidth, LayoutParams.WRAP_CONTENT);
        //设置边距为14
        layoutParams.bottomMargin = 14;
        layoutParams.topMargin = 14;
        layoutParams.leftMargin = 14;
        layoutParams.rightMargin = 14;
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;

        t.setLayoutParams(layoutParams);
        t.setGravity(Gravity.CENTER);
        t.setId(id);
        t.setCursorVisible(true);//设置光标可见
        t.setMaxEms(1);//最大宽度为1个字符
        t.setTextColor(mEtTextColor);//设置文本颜色
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtTextSize);//设置文本大小
        t.setMaxLines(1);//设置最大显示行数
        InputFilter filter = new InputFilter.LengthFilter(1);
        t.setFilters(new InputFilter[]{filter});//设置最大输入长度
        switch (mEtInputType) {
            case NUMBER:
                t.setInputType(InputType.TYPE_CLASS_NUMBER);//编辑框只可以输入数字
                break;
            case TEXT:
                t.setInputType(InputType.TYPE_CLASS_TEXT);//编辑框输入为文本
                break;
            case NUMBERPASSWORD:
                t.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);//编辑框输入为数字密码
                break;
            case TEXTPASSWORD:
                t.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//编辑框输入为文本密码
                break;
            default:
                t.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        t.setPadding(0, 0, 0, 0);//文本内边距
        t.setOnKeyListener(this);//为主布局设置key监听
        t.setSaveEnabled(false);//不保存输入框状态
        t.setBackgroundResource(mEtTextBg);//设置背景（resource）
        // A custom typeface is loaded only when the font path attribute is set.
        if (!TextUtils.isEmpty(mFontPath)){
            t.setTypeface(FontUtils.INSTANCE.loadTypeface(mFontPath));
        }
        //通过反射设置光标
        try {
            // Writes TextView's private cursor resource field; if reflection fails, the error is
            // logged and the box keeps its default cursor.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(t, mCursorDrawable);
        } catch (Exception e) {
            MLog.info("VerifyCodeView", Log.getStackTraceString(e));
        }
        //添加输入监听
        t.addTextChangedListener(this);
        //焦点监听
        t.setOnFocusChangeListener(this);
        //key监听
        t.setOnKeyListener(this);
    }

    @SuppressLint("ResourceAsColor")
    public final void addEditTexts() {
        for (int i = 0; i < mEtNumber; i++) {
            EditText editText = new EditText(mContext);
            setupEditText(editText, i);
            addView(editText);
            if(i == 0) {
                editText.setFocusable(true);
            }
        }
    }

    public void setOnCodeFinishListener(CodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.mTextChangedListener = listener;
    }

    /**
     * The change listener receives the current prefix on every call, but the finish listener fires
     * only at full length. With 4 boxes, "123" reports progress only, while "1234" also finishes
     * and clears mLastFocusView, which makes hideInputMethod a no-op.
     */
    public final void notifyInputChanged() {
        String inputText = getInputText();
        if (mTextChangedListener != null) {
            mTextChangedListener.onInputChanged(inputText);
        }
        if (inputText.length() == mEtNumber) {
            mLastFocusView = null;
            if (onCodeFinishListener != null) {
                onCodeFinishListener.onCodeFinish(inputText);
            }
        }
    }

    public CodeFinishListener getOnCodeFinishListener() {
        return this.onCodeFinishListener;
    }

    public int getmCursorDrawable() {
        return this.mCursorDrawable;
    }

    public VCInputType getmEtInputType() {
        return this.mEtInputType;
    }

    public int getmEtNumber() {
        return this.mEtNumber;
    }

    public int getmEtTextBg() {
        return this.mEtTextBg;
    }

    public int getmEtTextColor() {
        return this.mEtTextColor;
    }

    public float getmEtTextSize() {
        return this.mEtTextSize;
    }

    public int getmEtWidth() {
        return this.mEtWidth;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing any box sends focus on to the first empty one, so tapping a later box cannot
        // skip positions.
        if (hasFocus) {
            focusFirstEmpty();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handles key-down only and returns false, so the box still processes the delete itself.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            //删除最后一位输入
            clearLastInput();
            notifyInputChanged();
        }
        return false;
    }

    /**
     * 最后获取焦点的输入框，用于隐藏输入法，输入完毕后置空
     */
    private View mLastFocusView;
    /**
     * Does nothing before focusFirstEmpty has focused a box, or after a completed code.
     */
    public void hideInputMethod() {
        if (mLastFocusView != null) {
            ImeUtil.hideIME(getContext(), mLastFocusView);
        }
    }

    public void showInputMethod() {
        // Focusing box 0 fires onFocusChange, which moves focus on to the first empty box.
        View seView = getChildAt(0);
        seView.requestFocus();
        seView.setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.O)) {
            int FLAG_EDITOR_INFO_SHOW_SOFT_INPUT = 0x00000010;
            seView.setFocusable(FLAG_EDITOR_INFO_SHOW_SOFT_INPUT);
        }
        ImeUtil.showIMEDelay(getContext(), seView, 100);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is pushed to every box, since each box takes input itself.
        super.setEnabled(enabled);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View currentEt = getChildAt(i);
            currentEt.setEnabled(enabled);
        }
    }

    /**
     * Box i receives character i of number, boxes past its length are emptied and extra characters
     * are dropped, so "12" into 4 boxes gives "1", "2", "", "". Each non-empty setText runs the
     * typing path of refocus and notify.
     */
    public void setVerifyCode(String number) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int len = number.length();
            String child = "";
            if(len > i) {
                child += number.charAt(i);
            }
            EditText currentEt = (EditText) getChildAt(i);
            currentEt.setText(child);
        }
    }

    public interface CodeFinishListener {
        void onCodeFinish(String verifyCode);
    }

    public interface TextChangedListener {
        void onInputChanged(String verifyCode);
    }

    /**
     * These setters only store values; the boxes were already built in the constructor from the
     * XML values, so they do not change.
     */
    public void setmCursorDrawable(int mCursorDrawable) {
        this.mCursorDrawable = mCursorDrawable;
    }

    public void setmEtInputType(VCInputType mEtInputType) {
        this.mEtInputType = mEtInputType;
    }

    public void setmEtNumber(int mEtNumber) {
        this.mEtNumber = mEtNumber;
    }

    public void setmEtTextBg(int mEtTextBg) {
        this.mEtTextBg = mEtTextBg;
    }

    public void setmEtTextColor(int mEtTextColor) {
        this.mEtTextColor = mEtTextColor;
    }

    public void setmEtTextSize(float mEtTextSize) {
        this.mEtTextSize = mEtTextSize;
    }

    public void setmEtWidth(int mEtWidth) {
        this.mEtWidth = mEtWidth;
    }
}
