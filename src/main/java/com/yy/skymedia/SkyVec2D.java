/*
 * Mutable pair of doubles; the no-argument constructor gives the origin.
 */
package com.yy.skymedia;

public final class SkyVec2D {
	public double x;
	public double y;

	public SkyVec2D() {
		x = 0.0;
		y = 0.0;
	}

	public SkyVec2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
