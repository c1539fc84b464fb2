/*
 * Holds every option of a wheel picker dialog as public, mutable fields with default colours,
 * sizes and visible columns. The constructor sets the divider style, nine visible items and
 * linkage off, and picks the layout resource by type.
 */
package ui.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

import z4.e_2;
import z4.f_2;
import z4.g_2;

public class PickerConfig {
    /**
     * Starts null, like context; the constructor takes no context.
     */
    public ViewGroup contentContainer;
    public Context context;
    // 确定和取消文字
    public String submitText;
    public String cancelText;
    public String titleText;
    public boolean isCyclicEnabled;

    public e_2 optionsSelectListener;
    public g_2 timeSelectListener;
    public View.OnClickListener clickListener;
    public f_2 customListener;
    public z4.a_2 customLayoutListener;

    public Calendar startDate;
    public Calendar endDate;
    public Calendar selectedDate;

    public int minYear;
    public int maxYear;

    public String labelYear;
    public String labelMonth;
    public String labelDay;
    public String labelHours;
    public String labelMinutes;
    public String labelSeconds;

    public int offsetYear;
    public int offsetMonth;
    public int offsetDay;
    public int offsetHours;
    public int offsetMinutes;
    public int offsetSeconds;

    // 显示类型
    public boolean [] visibleTypes = {true, true, true, false, false, false};
    public boolean cyclic = false;
    public boolean isCenterLabel = false;

    public int gravity = Gravity.CENTER;

    /**
     * Colours are ARGB ints with an FF alpha byte, so each default is fully opaque.
     */
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    // 标题颜色
    public int titleColor = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;
    public int wheelBgColor = 0xFFF5F5F5;
    public int labelGravity = Gravity.CENTER;
    //文字大小
    public int textSize = 18;
    // 标题文字大小
    public int titleSize = 18;

    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public int pickerBgColor = 0xFFFFFFFF;

    public float lineSpacing = 1.6F;

    public boolean isTouchable = true;
    public boolean showDivider = false;
    // 分隔线类型
    public WheelView.DividerType dividerType;
    public int itemsVisible;
    public boolean linkage;

    public int layoutRes;

    /**
     * Only type has an effect here; dates, listeners, labels and texts stay null until assigned.
     */
    public PickerConfig(int type){
        Typeface face = Typeface.MONOSPACE;
        dividerType = WheelView.DividerType.FILL;
        itemsVisible = 9;
        linkage = false;

        // 1 为选项选择器布局，其余为时间选择器布局
        if (type == 1) {
            layoutRes = R.layout.pickerview_options;
        } else {
            // Any type other than 1, including 0 or a negative value, gets the time layout.
            layoutRes = R.layout.pickerview_time;
        }

    }
}
