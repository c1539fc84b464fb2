/*
 * Keeps one speed-change configuration in a shared singleton: a list of time ranges, one speed
 * multiplier and the total video duration, filled from a JSON string through setConfig.
 * audioPtsToVideoPts shifts a timestamp by the time each range before it gains or loses, and
 * getCurrentSpeed returns the playback speed inside or outside the first range. isExistTimeEffect
 * is true only after a successful parse while a range remains. Parsing holds the object's lock,
 * but the readers do not take it.
 */
package com.zalsaza.gpuimagefilter.param;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeEffectParameter {

    private static final String TAG = "TimeEffectParameter";
    /**
     * volatile lets the double-checked test in instance() see a fully built object from another
     * thread.
     */
    private static volatile TimeEffectParameter mInstance   = null;
    private static final byte[] SYNC_FLAG=new byte[1];

    private static final String JSONKEY_BEGINTIME="beginTime";
    private static final String JSONKEY_DURATION="duration";
    private static final String JSONKEY_MULTIP="multiplier";
    private static final String JSONKEY_VIDEODURATION="videoDuration";

    private List<TimeEffectRange> mTimeEffectList;
    private float mMultiplier;// mMultiplier时间特效倍数
    private long mVideoDuration;
    private AtomicBoolean mConfigSuccess;

    /**
     * The constructor below is public, so objects other than this shared one can still be created.
     */
    public static TimeEffectParameter instance() {
        if(null == mInstance) {
            synchronized(SYNC_FLAG) {
                if(null == mInstance) {
                    mInstance = new TimeEffectParameter();
                }
            }
        }
        return mInstance;
    }

    public TimeEffectParameter(){
        mTimeEffectList=new ArrayList<>();
        mConfigSuccess=new AtomicBoolean(false);
    }

    private void parserJsonConfig(String jsonString) {

        synchronized (this) {
            // Reset first, so a failed parse leaves isExistTimeEffect false even after an earlier
            // success.
            mConfigSuccess.set(false);
            try {
                JSONObject jo = new JSONObject(jsonString);
                // Values are read as strings and trimmed before parsing; a missing key throws
                // JSONException (logged at info), a non-numeric value throws NumberFormatException
                // (logged as error).
                long startTime = Long.parseLong(jo.getString(JSONKEY_BEGINTIME).trim());
                long dur = Long.parseLong(jo.getString(JSONKEY_DURATION).trim());
                mMultiplier = Float.parseFloat(jo.getString(JSONKEY_MULTIP).trim());
                mVideoDuration = Long.parseLong(jo.getString(JSONKEY_VIDEODURATION).trim());
                mConfigSuccess.set(true);
                // Each successful parse appends a range and earlier ones stay until
                // removeTimeEffect, while the multiplier and video duration are overwritten, so
                // every range uses the latest multiplier.
                mTimeEffectList.add(new TimeEffectRange(startTime, dur));

            } catch (JSONException ex) {
                Logger.info(TAG, "Exception: " + ex.getMessage());
            } catch( Exception ex ) {

                Logger.e(TAG, "Exception: " + ex.getMessage());
            }
        }
    }

    private TimeEffectRange getTimeEffectRange( long timeUs) {
        for( int i = 0, count = mTimeEffectList.size(); i < count; i++ )
        {
            TimeEffectRange range = mTimeEffectList.get(i);

            // Both bounds are exclusive: a time equal to the start or the end is outside the
            // range.
            if( timeUs > range.mStartTime && timeUs < (range.mStartTime + range.mDuration) )
            {
                return range;
            }
        }
        return null;
    }

    public float audioPtsToVideoPts(long timeUs) {
        long lTimeUs = timeUs;
        float outTime = lTimeUs;

        for( int i = 0, count = mTimeEffectList.size(); i < count; ++i)
        {
            TimeEffectRange range = mTimeEffectList.get(i);

            if(  lTimeUs > range.mStartTime ) {
                // 变速部分开始时间之后

                // The inner test compares against start plus duration.
                if( lTimeUs < range.mStartTime + range.mDuration ) {

                    // Inside a range only the elapsed part is rescaled: start 1000, duration 2000,
                    // multiplier 2, time 2000 gives 2000 - (1000 - 500) = 1500; the loop stops
                    // here, so later ranges are not applied.
                    outTime -= (lTimeUs - range.mStartTime) - (lTimeUs - range.mStartTime) / mMultiplier;
                    break;

                } else {

                    // A range wholly passed contributes its full difference: same range at time
                    // 4000 gives 4000 - (2000 - 1000) = 3000.
                    outTime -= range.mDuration - range.mDuration / mMultiplier;
                }
            }
        }
        return outTime;
    }

    public void clear()
    {
        // Only the flag is reset; the ranges stay in the list, unlike removeTimeEffect.
        mConfigSuccess.set(false);
        Logger.info(TAG, "clear success. ");
    }

    /**
     * 根据当前音频的时间戳，乘以mMultiplier，返回当前视频的速度
     */
    public float getCurrentSpeed( long nowTime ){
        // Needs at least one range; only the first one is consulted.
        TimeEffectRange range=mTimeEffectList.get(0);

        float multiplier = 1.0f;

        boolean isSpeedPart = (nowTime > range.mStartTime) && (nowTime < range.mStartTime + range.mDuration);
        if( isSpeedPart ){
            //加速时间
            multiplier = mMultiplier;

        } else {

            //非加速时间
            if( range.mDuration >= mVideoDuration ) {
                // When the first range spans the whole video there is no outside part, so normal
                // speed is returned.
                return 1;
            } else {
                // 根据总时长和，mMultiplier反推非加速倍数关系
                multiplier = (mVideoDuration * 1f - range.mDuration * mMultiplier * 1f) * 1f /
                        (mVideoDuration - range.mDuration);
            }
        }
        return 1.0f/multiplier;
    }

    public boolean isExistTimeEffect() {
        return mConfigSuccess.get() && mTimeEffectList.size() > 0;
    }

    public void removeTimeEffect() {
        mTimeEffectList.clear();
        mConfigSuccess.set(false);
    }

    public void setConfig(String srtTimeEffectConfig){
        Logger.info(TAG, "setConfig " + srtTimeEffectConfig );
        parserJsonConfig(srtTimeEffectConfig);
    }

    /**
     * Start and duration are parsed as long but kept as float here.
     */
    public class TimeEffectRange {

        private float mStartTime;
        private float mDuration;

        private TimeEffectRange(float time, float dur){
            mStartTime=time;
            mDuration=dur;
        }
    }
}
