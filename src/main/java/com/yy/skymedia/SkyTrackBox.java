/*
 * Holds a track's region as a rectangle in fractions of the video frame, plus a rotation.
 * getPoints turns these into four pixel corners and rotates them about the rectangle's centre.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;

public final class SkyTrackBox {
	// 区域
	@NonNull
	public SkyRect rect;
	// 旋转
	public double rotation;

	public SkyTrackBox() {
		rect = new SkyRect(0.0, 0.0, 1.0, 1.0);
		rotation = 0.0;
	}

	/**
	 * Rotates the point in place about the origin, using the cosine and sine it is given. When
	 * these come from -rotation, the result is a rotation by +rotation.
	 */
	private void pointRotate(@NonNull SkyVec2D point, double originX, double originY, double cosinus, double sinus) {
		double xp = point.x - originX;
		double yp = point.y - originY;

		point.x = (xp * cosinus + yp * sinus) + originX;
		point.y = (yp * cosinus - xp * sinus) + originY;
	}

	@NonNull
	public SkyVec2D[] getPoints(int videoWidth, int videoHeight) {
		// Corners are ordered top-left, bottom-left, bottom-right, top-right. For the default rect
		// in a 100x50 frame, they are (0,0), (0,50), (100,50), (100,0), and the rotation centre is
		// (50,25).
		SkyVec2D[] points = new SkyVec2D[4];

		double trackLeft = rect.x * videoWidth;
		double trackTop = rect.y * videoHeight;
		double trackWidth = rect.width * videoWidth;
		double trackHeight = rect.height * videoHeight;
		points[0] = new SkyVec2D(trackLeft, trackTop);
		points[1] = new SkyVec2D(trackLeft, trackTop + trackHeight);
		points[2] = new SkyVec2D(trackLeft + trackWidth, trackTop + trackHeight);
		points[3] = new SkyVec2D(trackLeft + trackWidth, trackTop);
		/*
		 ------------------>
		 |  (10,5)
		 |          (50,30)
		 v
		 (5,70)            (200,80)

		 */

		// rotation
		final double cosinus = Math.cos(-rotation);
		final double sinus = Math.sin(-rotation);
		final double originX = trackLeft + trackWidth * 0.5;
		final double originY = trackTop + trackHeight * 0.5;
		for (int i = 0; i < points.length; i++) {
			pointRotate(points[i], originX, originY, cosinus, sinus);
		}
		return points;
	}
}
