/*
 * Plain mutable holder for scale, rotation and translation; the constructor gives the identity
 * transform.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;

public final class SkyTransform2D {
	// 缩放大小
	@NonNull
	public SkyVec2D scale;

	// 旋转弧度
	public double rotation;

	// 平移
	@NonNull
	public SkyVec2D translation;

	public SkyTransform2D() {
		scale = new SkyVec2D(1.0, 1.0);
		rotation = 0.0;
		translation = new SkyVec2D(0.0, 0.0);
	}
}
