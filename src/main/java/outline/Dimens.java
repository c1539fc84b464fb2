/*
 * Default outline corner radius, inset, shadow radius and stroke width, converted from dp to
 * pixels once when the class loads.
 */
package outline;

import util.SizeUtils;

public class Dimens {
    //外框默认圆角
    public static final float defaultRadius = SizeUtils.dp2px(6f);
    //外框默认尺寸
    public static final int defaultInset = (int) SizeUtils.dp2px(5f);
    //外框默认阴影圆角
    public static final float defaultShadowRadius = SizeUtils.dp2px(8f);
    //外框默认描边宽度
    public static final float defaultStrokeWidth = SizeUtils.dp2px(6f);
}
