package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An editable clip. A clip references a resource, and clip has many handy APIs for
 * manipulating the resource. Clip also can attach effects and transitions.
 *
 * @see SkyTrack
 * @see SkyTransition
 * @see SkyTimeline
 *
 */
public class SkyClip extends SkyObject {


    static {
        NativeLibraryLoader.load();
    }
    
    


    /**
     * Add a effect for clip
     * @param effectDesc A SkyEffectDescriptor instance
     * @return A SkyEffect instance, or null if failed
     */
    @Nullable
    public SkyEffect addEffect(@NonNull SkyEffectDescriptor effectDesc) {
        // Returns null if the native side cannot create the effect.
        return native_addEffect(mNativeAddress,effectDesc);
    }

    /**
     * Return a clip's effects
     *
     * @return An array of SkyEffect, or an empty array if none is available
     */
    @NonNull
    public SkyEffect[] getEffects() {
        // Native may return null; it is turned into an empty array so callers never get null.
        SkyEffect[] tmp = native_getEffects(mNativeAddress);
        if (tmp != null) {
            return tmp;
        }

        return new SkyEffect[0];
    }

    /**
     * Return resource attach to this clip
     *
     *
     * @return A SkyResource instance, or an empty SkyResource if none is available
     */
    @NonNull
    public SkyResource getResource() {

        SkyResource tmp = native_getResource(mNativeAddress);
        if (tmp != null) {
            return tmp;
        }

        // Falls back to a new, empty SkyResource instead of null; it has no native object behind
        // it.
        return new SkyResource();
    }

    /**
     * Return how many times to slow down or speed up clip
     *
     * @return Speed
     */
    public double getSpeed() {
        return native_getSpeed(mNativeAddress);
    }

    /**
     * Return the clip's range on its track
     *
     * @return track time range
     */
    @NonNull
    public SkyTimeRange getTrackRange() {

        SkyTimeRange tmp = native_getTrackRange(mNativeAddress);
        if (tmp != null) {
            return tmp;
        }

        // An empty range at 0 means the native side returned nothing.
        return new SkyTimeRange(0, 0);
    }

    /**
     * A convenient way to get transition after clip
     *
     * @return A SkyTransitioin instance, or null if not find
     */
    @Nullable
    public SkyTransition getTransitionAfter()
    {
        return native_getTransitionAfter(mNativeAddress);
    }

    /**
     * A convenient way to get transition before clip
     *
     * @return A SkyTransitioin instance, or null if not find
     */
    @Nullable
    public SkyTransition getTransitionBefore() {

        return native_getTransitionBefore(mNativeAddress);
    }
    /**
     * get clip trim range
     *
     * @return clip trim range
     */
    @NonNull
    public SkyTimeRange getTrimRange() {

        SkyTimeRange trimRange = native_getTrimRange(mNativeAddress);

        if (trimRange != null)
            return trimRange;
        // Same zero-length fallback as getTrackRange.
        return new SkyTimeRange(0, 0);
    }


    /**
     * get clip volume(apply for audio and video clip)
     *
     * @return volume
     * @see #setVolume(double)
     */
    public double getVolume() {
        return native_getVolume(mNativeAddress);
    }

    /**
     * Return clip is audio track clip or not
     *
     * @return true if it is
     */
    public boolean isAudioClip() {
        return native_isAudioClip(mNativeAddress);
    }

    /**
     * Return clip is Video Track clip or not
     *
     * @return true if it is
     *
     */
    public boolean isVideoClip() {
        return native_isVideoClip(mNativeAddress);
    }

    /**
     *
     * Return effecs list size
     * @return size
     *
     */
    public int numberOfEffects() {
        return native_numberOfEffects(mNativeAddress);
    }


    /**
     * Set clip speed
     *
     * @param speed Defined clip speed
     */
    public void setSpeed(double speed)
    {
        native_setSpeed(mNativeAddress, speed);
    }

    /**
     * A convenient way to set transition after this clip
     *
     * @param transDesc A SkyTranistonDescriptor instance
     * @return A SkyTransitioin instance, or null if failed
     */
    @Nullable
    public SkyTransition setTransitionAfter(@NonNull SkyTransitionDescriptor transDesc)
    {
        // Returns null if the transition cannot be set.
        return native_setTransitionAfter(mNativeAddress, transDesc);
    }

    /**
     * A convenient way to set transition before this clip
     *
     * @param transDesc A SkyTranistonDescriptor instance
     * @return A SkyTransitioin instance, or null if failed
     */
    @Nullable
    public SkyTransition setTransitionBefore(@NonNull SkyTransitionDescriptor transDesc) {

        return native_setTransitionBefore(mNativeAddress, transDesc);
    }
    /**
     * Set clip volume
     *
     * @param volume Defined clip volume
     */
    public void setVolume(double volume)
    {

        native_setVolume(mNativeAddress, volume);
    }
    /**
     * Clip just refer to resource, so we can update it.
     *
     * @param resource A media resource
     * @return true if update success
     *
     */
    public boolean updateResource(@NonNull SkyResource resource) {

        return native_updateResource(mNativeAddress, resource);
    }

    /**
     * Updatle clip resource
     *
     * @param resource A media resource
     * @param timeRange A time range to specify which part of resource to be map to clip time range.
     * @return true if update success
     *
     */
    public boolean updateResource(@NonNull SkyResource resource, @NonNull SkyTimeRange timeRange) {

        // The range chooses which part of the resource maps onto the clip's time range.
        return native_updateResource2(mNativeAddress, resource, timeRange);
    }


    private native SkyEffect native_addEffect(long address, SkyEffectDescriptor desc);
    private native SkyEffect[] native_getEffects(long address);
    private native SkyResource native_getResource(long address);
    private native double native_getSpeed(long address);
    private native SkyTimeRange native_getTrackRange(long address);
    private native SkyTransition native_getTransitionAfter(long address);
    private native SkyTransition native_getTransitionBefore(long address);
    private native  SkyTimeRange native_getTrimRange(long address);
    private native double native_getVolume(long address);
    private native boolean native_isAudioClip(long address);
    private native boolean native_isVideoClip(long  address);
    private native int native_numberOfEffects(long address);
    private native void native_setSpeed(long address, double speed);
    private native SkyTransition native_setTransitionAfter(long address, SkyTransitionDescriptor desc);
    private native SkyTransition native_setTransitionBefore(long address, SkyTransitionDescriptor desc);
    private native void native_setVolume(long address, double volume);
    private native boolean native_updateResource(long address, SkyResource resource);
    private native boolean native_updateResource2(long address, SkyResource resource, SkyTimeRange timeRange);


}
