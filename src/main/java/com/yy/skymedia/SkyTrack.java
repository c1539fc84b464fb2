/*
 * Wraps a native track handle. Each method forwards mNativeAddress, and the handles of any clips
 * passed in, to a native function. Clip and effect lookups, clip editing (append, move, place,
 * merge, split, remove, reorder), transforms, layout and audio state all live on the native side.
 * Methods marked NonNull replace a null native result with an empty array or a default-constructed
 * object; the Nullable methods pass null through.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SkyTrack extends SkyObject {

	static {
		// Loads the native library before any native method of this class can be called.
		NativeLibraryLoader.load();
	}

	@NonNull
	public SkyClip[] getClips() {
		// A null native result becomes an empty array.
		SkyClip[] clips = native_getClips(mNativeAddress);
		if (clips != null) {
			return clips;
		} else {
			return new SkyClip[0];
		}
	}

	@Nullable
	public SkyClip findClipByName(@NonNull String name) {
		return native_findClipByName(mNativeAddress, name);
	}

	@Nullable
	public SkyClip hitTest(double time) {
		// The time is passed unchanged; null means the native side found no clip for it.
		return native_hitTest(mNativeAddress, time);
	}

	@Nullable
	public SkyClip appendClip(@NonNull SkyResource input) {
		// Adds the whole resource; the two-argument overload calls a separate native function that
		// also takes the srcTrim range.
		return native_appendClip(mNativeAddress, input);
	}

	@Nullable
	public SkyClip appendClip(@NonNull SkyResource input, @NonNull SkyTimeRange srcTrim) {
		return native_appendTrimClip(mNativeAddress, input, srcTrim);
	}

	public boolean moveClip(@NonNull SkyClip clip, int index) {
		// The clip is identified by its handle; index is the target position and the boolean
		// result comes from the native side.
		return native_moveClip(mNativeAddress, clip.getNativeAddress(), index);
	}

	public boolean placeClip(@NonNull SkyClip clip, double time, int index) {
		// Two overloads: this one passes only the time and index, the next one also passes a
		// destination time range.
		return native_placeClip(mNativeAddress, clip.getNativeAddress(), time, index);
	}

	public boolean placeClip(@NonNull SkyClip clip, SkyTimeRange dstTimeRange, double time, int index) {
		return native_placeClip2(mNativeAddress, clip.getNativeAddress(), dstTimeRange, time, index);
	}

	public boolean mergeClips(@NonNull SkyClip srcLeft, @NonNull SkyClip srcRight) {
		// Both clips are passed by handle, left then right; the boolean result comes from the
		// native side.
		return native_mergeClips(mNativeAddress, srcLeft.getNativeAddress(), srcRight.getNativeAddress());
	}

	@Nullable
	public SkyClip splitClip(@NonNull SkyClip clip, double time) {
		// The returned clip, or null, comes straight from the native split.
		return native_splitClip(mNativeAddress, clip.getNativeAddress(), time);
	}

	public void removeAllGaps() {
		native_removeAllGaps(mNativeAddress);
	}

	public int numberOfClips() {
		return native_numberOfClips(mNativeAddress);
	}

	public boolean removeClip(@NonNull SkyClip clip, boolean leaveGap) {
		// leaveGap is forwarded, letting the native side choose between leaving a gap and closing
		// it.
		return native_removeClip(mNativeAddress, clip.getNativeAddress(), leaveGap);
	}

	public boolean reorderClips(@NonNull SkyClip[] reorderClips) {
		// Builds identity indices, so for three clips the indices are [0, 1, 2] and each clip is
		// paired with its own array position.
		int[] indices = new int[reorderClips.length];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = i;
		}
		return reorderClips(reorderClips, indices);
	}

	public boolean reorderClips(@NonNull SkyClip[] reorderClips, @NonNull int[] indices) {
		// Converts the clips to native handles, keeping array order so that handle i lines up with
		// indices[i].
		long[] reorderClipsObj = new long[reorderClips.length];
		for (int i = 0; i < reorderClipsObj.length; i++) {
			reorderClipsObj[i] = reorderClips[i].getNativeAddress();
		}
		return native_reorderClips(mNativeAddress, reorderClipsObj, indices);
	}

	@Nullable
	public SkyEffect addEffect(@NonNull SkyEffectDescriptor descriptor) {
		return native_addEffect(mNativeAddress, descriptor);
	}

	@NonNull
	public SkyEffect[] getEffects() {
		SkyEffect[] effects = native_getEffects(mNativeAddress);
		if (effects != null) {
			return effects;
		} else {
			return new SkyEffect[0];
		}
	}

	public int getIndex() {
		// The index is read from the native track each time; nothing is cached here.
		return native_getIndex(mNativeAddress);
	}

	public int numberOfEffects() {
		return native_numberOfEffects(mNativeAddress);
	}

	@NonNull
	public SkyTransform2D getTransform() {
		// A null native result becomes the identity transform: scale 1, rotation 0, translation 0.
		SkyTransform2D transform = native_getTransform(mNativeAddress);
		if (transform != null) {
			return transform;
		} else {
			return new SkyTransform2D();
		}
	}

	public void setTransform(@NonNull SkyTransform2D transform) {
		native_setTransform(mNativeAddress, transform);
	}

	@NonNull
	public SkyTransform2D getContentTransform() {
		// Same fallback as getTransform, applied to the content transform.
		SkyTransform2D transform = native_getContentTransform(mNativeAddress);
		if (transform != null) {
			return transform;
		} else {
			return new SkyTransform2D();
		}
	}

	public void setContentTransform(@NonNull SkyTransform2D transform) {
		native_setContentTransform(mNativeAddress, transform);
	}

	@NonNull
	public SkyTrackBox getFinalBox() {
		// A null native result becomes a box covering the unit rectangle (0, 0, 1, 1) with no
		// rotation.
		SkyTrackBox trackBox = native_getFinalBox(mNativeAddress);
		if (trackBox != null) {
			return trackBox;
		} else {
			return new SkyTrackBox();
		}
	}

	@NonNull
	public SkyTrackLayout getLayout() {
		// A null native result becomes a default layout: full size, centred, contentMode -1, no
		// clipping.
		SkyTrackLayout layout = native_getLayout(mNativeAddress);
		if (layout != null) {
			return layout;
		} else {
			return new SkyTrackLayout();
		}
	}

	public void setLayout(@NonNull SkyTrackLayout layout) {
		native_setLayout(mNativeAddress, layout);
	}

	public boolean isVideoTrack() {
		return native_isVideoTrack(mNativeAddress);
	}

	public boolean isAudioTrack() {
		return native_isAudioTrack(mNativeAddress);
	}

	public boolean isHidden() {
		return native_isHidden(mNativeAddress);
	}

	public void setHidden(boolean val) {
		native_setHidden(mNativeAddress, val);
	}

	public boolean isLocked() {
		return native_isLocked(mNativeAddress);
	}

	public void setLocked(boolean val) {
		native_setLocked(mNativeAddress, val);
	}

	public double getVolume() {
		// The value is forwarded without range checks in either direction.
		return native_getVolume(mNativeAddress);
	}

	public void setVolume(double val) {
		native_setVolume(mNativeAddress, val);
	}

	public boolean isMute() {
		return native_isMute(mNativeAddress);
	}

	public void setMute(boolean val) {
		native_setMute(mNativeAddress, val);
	}

	public double getDuration() {
		// The duration is computed on the native side.
		return native_getDuration(mNativeAddress);
	}

	// region native functions declare
	private native SkyClip native_findClipByName(long track, String name);
	/**
	 * Each native function takes the track handle as its first argument; clips are passed as their
	 * handles.
	 */
	private native SkyClip native_hitTest(long track, double time);
	private native SkyClip[] native_getClips(long track);
	private native SkyClip native_appendClip(long track, SkyResource input);
	private native SkyClip native_appendTrimClip(long track, SkyResource input, SkyTimeRange srcTrim);
	private native boolean native_moveClip(long track, long clip, int location);
	private native boolean native_placeClip(long track, long clip, double time, int location);
	private native boolean native_placeClip2(long track, long clip, SkyTimeRange dstTimeRange, double time, int location);
	private native boolean native_mergeClips(long track, long left, long right);
	private native SkyClip native_splitClip(long track, long clip, double snap);
	private native void native_removeAllGaps(long track);
	private native boolean native_reorderClips(long track, long[] reorderClips, int[] indices);
	private native int native_numberOfClips(long track);
	private native boolean native_removeClip(long track, long clip, boolean leaveGap);
	private native double native_getDuration(long track);

	private native int native_getIndex(long track);

	private native SkyEffect native_addEffect(long track, SkyEffectDescriptor desc);
	private native SkyEffect[] native_getEffects(long track);
	private native int native_numberOfEffects(long track);
	private native SkyTransform2D native_getTransform(long track);
	private native void native_setTransform(long track, SkyTransform2D transform);
	private native SkyTransform2D native_getContentTransform(long track);
	private native void native_setContentTransform(long track, SkyTransform2D transform);
	private native SkyTrackLayout native_getLayout(long track);
	private native void native_setLayout(long track, SkyTrackLayout layout);
	private native SkyTrackBox native_getFinalBox(long track);

	private native boolean native_isVideoTrack(long track);

	private native boolean native_isAudioTrack(long track);

	private native boolean native_isHidden(long track);
	private native void native_setHidden(long track, boolean val);
	private native boolean native_isLocked(long track);
	private native void native_setLocked(long track, boolean val);

	private native double native_getVolume(long track);
	private native void native_setVolume(long track, double val);
	private native boolean native_isMute(long track);
	private native void native_setMute(long track, boolean val);
	// endregion native functions declare
}
