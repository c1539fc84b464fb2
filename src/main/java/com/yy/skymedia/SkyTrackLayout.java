package com.yy.skymedia;

import androidx.annotation.NonNull;

/**
 * Size and position are fractions of the frame; the defaults fill it and center it.
 */
public final class SkyTrackLayout {
	// 宽高 70% 为SkyVec2D(0.7, 0.7)
	public @NonNull SkyVec2D size = new SkyVec2D(1.0, 1.0);
	// 中心点位置 x坐标 30%，y坐标 40%为：SkyVec2D(0.3, 0.4)
	public @NonNull SkyVec2D position = new SkyVec2D(0.5, 0.5);
	// 内容模式
	public int contentMode = -1;
	// 是否裁剪显示区域
	public boolean clipsToBounds = false;
}
