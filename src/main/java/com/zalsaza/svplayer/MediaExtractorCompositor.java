/*
 * Plays a list of per-clip extractors back to back as one MediaExtractor for a single track kind:
 * video when mType is 0, audio otherwise. Clips are kept in insertion order in mExtractors, keyed
 * by the last path segment of their URL, and each has a matching TimeRange in mTimeRanges. Each
 * clip's mEndDts serves as its length on the shared timeline. Calls are forwarded to the clip
 * named by mCurrentKey, while getSampleTime and seekTo convert between shared-timeline and
 * clip-local times. readSampleData moves on to the next clip when the current one runs out, and it
 * reports the switch through the listener and through the read-and-clear value of
 * videoChangedType.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.os.Build;

import app.log.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MediaExtractorCompositor extends MediaExtractor    {
    public static final boolean ENABLE_LOG = false;

    // key : relative URL of extractor; value : media extractor object instance.
    private LinkedHashMap<String, MediaExtractor> mExtractors = null;

    /**
     * Starts empty, so checkCurrentExtractor fails and nearly every forwarded call returns its
     * failure value until makeCurrent names a clip that has been added.
     */
    private String mCurrentKey = "";

    /**
     * Chooses the track kind for getTrackIndex(MediaExtractor): 0 selects the first "video/"
     * track, and any other value selects the first "audio/" track.
     */
    private int mType = 0;
    /**
     * Holds the same keys in the same order as mExtractors. Every timeline offset is the sum of
     * the mEndDts values of earlier entries, so the order of both maps has to stay in step.
     */
    private LinkedHashMap<String, TimeRange> mTimeRanges = null;

    /**
     * Holds the pending change code that videoChangedType hands out once: -1 for none, 0 for a
     * plain switch or first frame, 1 when the codec config differs, and 2 when the MIME type
     * differs too.
     */
    private int mVideoChangedType = -1;
    /**
     * Set by a seek that lands on another clip. The next multi-clip readSampleData then writes
     * that clip's config data into the buffer instead of a sample.
     */
    private boolean mNeedRefreshFormat = false;

    private MediaExtractorCompositorListener mListener = null;
    private Point mClipSize = null;
    /**
     * Directory part taken from the first URL passed to getKeyFromUrl. It is never updated
     * afterwards, and renewExtractor joins it with each key to reopen the files.
     */
    private String mDirPath = null;
    private ArrayList<RectF> mClipRects;
    /**
     * Cached sum from computeTotalDuration. getTrackFormat writes it as KEY_DURATION, and it is
     * recomputed whenever a clip or range is added or changed.
     */
    private long mTotalDuration = 0;
    /**
     * When true, the next readSampleData reports change type 0 and clears the flag. It is set
     * again when a read reaches the end of the data, so the following read counts as a first
     * frame.
     */
    public boolean mFirstFrame = true;

    public MediaExtractorCompositor(int type) {
        super(3);
        mType = type;
        mExtractors = new LinkedHashMap<String, MediaExtractor>();
        mTimeRanges = new LinkedHashMap<String, TimeRange>();
        // Clears the inherited mApiExtractor, since every overridden call is served by the
        // per-clip extractors.
        mApiExtractor = null;
    }

    /**
     * Sums each clip's mEndDts as a long, the same mEndDts offsets used for positions, so no
     * sample time passes the total.
     */
    private long computeTotalDuration(){
        long totalDuration = 0;
        Iterator iter = mExtractors.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            TimeRange range = mTimeRanges.get(key);
            // A clip with no stored range adds nothing to the total.
            long duration = range == null ? 0 : range.mEndDts;
            totalDuration += duration;
        }
        return totalDuration;
    }

    private int getCurrTrackIndex()  {
        MediaExtractor extractor = current();
        return getTrackIndex(extractor);
    }

    /**
     * Overwrites the buffer from position 0 with the format's CSD_0 bytes and then its CSD_1
     * bytes, leaving the position just past them; callers return that position as the data length.
     * A null format leaves the buffer unchanged, and an exception during the copy is caught and
     * not reported.
     */
    private void insertConfigInfo(ByteBuffer buffer, MediaFormat format) {
        if(format == null) {
            return;
        }

        try {
            ((Buffer) buffer).rewind();

            if (format.containsKey(MediaFormat.KEY_CSD_0)) {
                buffer.put(format.getByteBuffer(MediaFormat.KEY_CSD_0));
            }

            if (format.containsKey(MediaFormat.KEY_CSD_1)) {
                buffer.put(format.getByteBuffer(MediaFormat.KEY_CSD_1));
            }
        }
        catch (Exception e) {

        }
    }


    /**
     * Puts the clips the seek is not landing in at a known position. Moving forward, clips 0
     * through lastIndex inclusive are seeked to their range end with mode 1. Moving backward,
     * every clip from nextIndex to the last is seeked to its range start with mode 0. Equal
     * indexes do nothing.
     */
    private void seekPreVideos(int lastIndex, int nextIndex) {
        if(nextIndex > lastIndex) {
            int index = 0;
            Iterator iter = mExtractors.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                MediaExtractor extractor = (MediaExtractor)entry.getValue();
                TimeRange range = mTimeRanges.get(entry.getKey());
                extractor.seekTo(range.mEndDts, 1);

                // The check comes after the seek, so the clip at lastIndex is seeked as well. For
                // example, going from clip 1 to clip 3 seeks clips 0 and 1.
                if(index >= lastIndex) {
                    break;
                }
                index++;
            }
        } else if(nextIndex < lastIndex) {
            int index = 0;
            Iterator iter = mExtractors.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                // Clips before the target keep their position. The target clip is seeked here and
                // then seeked again to the exact time by seekTo.
                if(index >= nextIndex) {
                    MediaExtractor extractor = (MediaExtractor)entry.getValue();
                    TimeRange range = mTimeRanges.get(entry.getKey());
                    extractor.seekTo(range.mStartDts, 0);
                }
                index++;
            }
        }
    }

    /**
     * Needed after the current key changes, because a freshly chosen clip has no track selected. A
     * clip without a track of the configured kind is left as it is.
     */
    private void selectCurrTrack() {
        int index = getCurrTrackIndex();
        if(index == -1) {
            return;
        }
        MediaExtractor extractor = current();
        extractor.selectTrack(index);
    }

    /**
     * Expects a URL containing "/". A key that is already present is ignored silently, before any
     * range is stored or the listener is told. A new clip gets a range from 0 to its physical
     * track duration, and the total duration is then recomputed.
     */
    public void addCompositorExtractor(String key, MediaExtractor extractor) {
        if(extractor == null) {
            return;
        }

        String strkey = getKeyFromUrl(key);
        Logger.info(this, "  MediaExtractorCompositor addCompositorExtractor begin mType " + mType + " mCurrentKey " + mCurrentKey + " key " + strkey + " url " + key.toString() + " format " + extractor.getTrackFormat(getTrackIndex(extractor)));
        synchronized (this) {
            if (mExtractors == null || mExtractors.containsKey(strkey)) {
                return;
            }
            mExtractors.put(strkey, extractor);
        }

        TimeRange range = new TimeRange();
        // The tail entry returned here is not used.
        getTail(mTimeRanges);
        range.mEndDts = getPhysicDuration(extractor);
        synchronized (this) {
            if(!mTimeRanges.containsKey(strkey)){
                mTimeRanges.put(strkey, range);
            }
        }

        if(mListener != null) {
            mListener.onExtractorAdd(key, extractor, extractor.getTrackFormat(getTrackIndex(extractor)));
        }

        mTotalDuration = computeTotalDuration();
    }

    /**
     * Advances only the current clip. Moving to the next clip happens inside readSampleData, not
     * here.
     */
    @Override
    public boolean advance() {
        if (!checkCurrentExtractor()) {
            return false;
        }
        MediaExtractor extractor = current();
        return extractor.advance();
    }

    /**
     * Index form used after a seek. The last format comes from the clip at lastIndex, the current
     * format comes from this compositor, so its KEY_DURATION is the total, and the extractor after
     * nextIndex is passed along as the look-ahead clip.
     */
    public boolean checkCsdChange(Integer lastIndex, Integer nextIndex , boolean isSeek )
    {
        MediaExtractor lastExtractor = (MediaExtractor)mExtractors.values().toArray()[lastIndex];
        MediaFormat lastformat = lastExtractor.getTrackFormat(getTrackIndex(lastExtractor));
        MediaFormat currformat = this.getTrackFormat(getCurrTrackIndex());
        MediaExtractor nextExtractor = null;
        MediaFormat nextformat = null;

        // The look-ahead clip is null when nextIndex is the last clip.
        if (nextIndex + 1 < mExtractors.values().size()) {
            nextExtractor = (MediaExtractor)mExtractors.values().toArray()[nextIndex + 1];
            nextformat = nextExtractor.getTrackFormat(getTrackIndex(nextExtractor));
        }

        return checkCsdChange(lastformat, currformat, nextformat, nextExtractor, isSeek);
    }

    public boolean checkCurrentExtractor() {
        boolean result = mExtractors != null && mExtractors.get(mCurrentKey) != null;
        if(!result) {
            Logger.e(this, "  MediaExtractorCompositor checkCurrentExtractor " + " mType " + mType + " mCurrentKey " + mCurrentKey + " time " + 0);
        }
        return result;
    }

    /**
     * Takes a full URL. It is reduced to a key first, and that reduction also fixes mDirPath if it
     * was not yet set.
     */
    public boolean contain(String url) {
        if (mExtractors == null) {
            return false;
        }

        String key = getKeyFromUrl(url);
        return mExtractors.containsKey(key);
    }

    public MediaExtractor current() {
        if (!checkCurrentExtractor()) {
            return null;
        }
        return mExtractors.get(mCurrentKey);
    }

    /**
     * The index is the clip's position in insertion order. It returns null when no rects were
     * given or the index is out of range.
     */
    public RectF getClipRect(int index) {
        if(mClipRects != null) {
            if (index < 0 || index >= mClipRects.size()) {
                return null;
            }
            return mClipRects.get(index);
        }

        return null;
    }

    public Point getClipSize() {
        return mClipSize;
    }

    public int getCompositorSize() {
        if (mExtractors == null) {
            return -1;
        }
        return mExtractors.size();
    }

    public int getCompositorType() {
         return mType;
    }

    /**
     * Takes a key, not a URL. It returns the clip's range moved onto the shared timeline by the
     * sum of the earlier clips' mEndDts. For example, with clips A (0 to 5,000,000) and B
     * (1,000,000 to 3,000,000), key B gives 6,000,000 to 8,000,000. An unknown key gives null.
     */
    public TimeRange getContinuousTimeRange(String key) {
        long startPts = 0;
        Iterator iter = mTimeRanges.entrySet().iterator();
        while (iter.hasNext()) {
            TimeRange newRange = new TimeRange();
            Map.Entry entry = (Map.Entry)iter.next();
            newRange.mStartDts = ((TimeRange)entry.getValue()).mStartDts + startPts;
            newRange.mEndDts = ((TimeRange)entry.getValue()).mEndDts + startPts;
            if(entry.getKey().equals(key)){
                return newRange;
            }
            startPts += ((TimeRange)entry.getValue()).mEndDts;
        }
        return null;
    }

    public RectF getCurrentClipRect()    {
        if(mClipRects == null) {
            return  null;
        }
        int index = getKeyIndex(mCurrentKey);
        if (index < 0 || index >= mClipRects.size()) {
            return null;
        }
        return mClipRects.get(index);
    }

    public String getCurrentKey() {
        return mCurrentKey;
    }

    /**
     * Trimmed length of one clip, end minus start. It returns 0 after release or for an unknown
     * URL.
     */
    public long getDuration(String key) {
        String strKey = getKeyFromUrl(key);
        synchronized (this) {
            if (mTimeRanges == null) {
                return 0;
            }
            TimeRange range = mTimeRanges.get(strKey);
            if (range == null) {
                return 0;
            }
            return range.mEndDts - range.mStartDts;
        }
    }

    /**
     * Takes a key as produced by getKeyFromUrl rather than a URL, and returns that clip's own
     * format without the total-duration override.
     */
    public MediaFormat getFormat(String key) {
        if (mExtractors == null) {
            return null;
        }

        MediaExtractor extractor = mExtractors.get(key);
        if (extractor == null) {
            return null;
        }
        return extractor.getTrackFormat(getTrackIndex(extractor));
    }

    public ArrayList<MediaFormat> getFormats() {
        ArrayList<MediaFormat> formats = new ArrayList<MediaFormat>();
        for(MediaExtractor extractor : mExtractors.values()) {
            formats.add(extractor.getTrackFormat(getTrackIndex(extractor)));
        }
        return formats;
    }

    /**
     * For "/data/clips/a.mp4" the key is "/a.mp4", keeping the slash, and the first call also
     * stores "/data/clips" as mDirPath. A URL without "/" makes substring throw.
     */
    public String getKeyFromUrl(String url) {
        if(mDirPath == null) {
            mDirPath = url.substring(0, url.lastIndexOf("/"));
        }
        return url.substring(url.lastIndexOf("/")); //去掉路径后的地址
    }

    public int getKeyIndex(String key) {
        if (mExtractors == null) {
            return -1;
        }
        int i = 0;
        synchronized (this) {
            for (String id: mExtractors.keySet()) {
                if (id.equals(key)) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Neighbour keys follow insertion order. The result is null at either end of the list or when
     * no current clip is set.
     */
    public String getLastKey() {
        if (!checkCurrentExtractor()) {
            return null;
        }

        int index = getKeyIndex(mCurrentKey) - 1;
        if (index < 0 ) return null;

        return (String)mExtractors.keySet().toArray()[index];
    }

    public String getNextKey() {
        if (!checkCurrentExtractor()) {
            return null;
        }

        int i = getKeyIndex(mCurrentKey) + 1;
        if (i >= mExtractors.keySet().size()) return null;

        return (String)mExtractors.keySet().toArray()[i];
    }

    /**
     * Reports -1 for an unknown clip. The extractor overload reports 0 when there is no matching
     * track or no KEY_DURATION.
     */
    public long getPhysicDuration(String key) {
        String strKey = getKeyFromUrl(key);
        if(mExtractors != null && mExtractors.get(strKey) != null) {
            return getPhysicDuration(mExtractors.get(strKey));
        }
        else {
            return -1;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public Map<UUID, byte[]> getPsshInfo() {
        if (!checkCurrentExtractor()) {
            return null;
        }
        MediaExtractor extractor = current();
        return extractor.getPsshInfo();
    }

    @Override
    public int getSampleFlags() {
        if (!checkCurrentExtractor()) {
            return -1;
        }
        MediaExtractor extractor = current();
        extractor.getSampleFlags();
        return current().getSampleFlags();
    }

    /**
     * Maps the current clip's local time onto the shared timeline. With clips A (mEndDts
     * 5,000,000) and B, a local time of 1,000,000 in B gives 6,000,000. The offset adds mEndDts
     * rather than end minus start, so each clip's start trim is not subtracted.
     */
    @Override
    public long getSampleTime() {
        if (!checkCurrentExtractor()) {
            return -1;
        }
        synchronized (this) {
            // A single clip has no offset, so its own time is returned directly.
            if (mExtractors.size() == 1) {
                return current().getSampleTime();
            }

            long startPts = 0;
            Iterator iter = mExtractors.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                if (mCurrentKey.equals(entry.getKey())) {
                    MediaExtractor extractor = (MediaExtractor)entry.getValue();
                    return startPts + extractor.getSampleTime();
                }
                startPts += mTimeRanges.get(entry.getKey()).mEndDts;
            }
            return 0;
        }
    }

    @Override
    public int getSampleTrackIndex() {
        if (!checkCurrentExtractor()) {
            return -1;
        }
        return current().getSampleTrackIndex();
    }

    /**
     * Walks the whole map to reach the last entry in insertion order. It returns null for an empty
     * map.
     */
    public <K, V> Map.Entry<K, V> getTail(LinkedHashMap<K, V> map) {
        Map.Entry<K, V> tail = null;
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            tail = iterator.next();
        }
        return tail;
    }

    public TimeRange getTimeRange(String url) {
        synchronized (this) {
            if (mTimeRanges == null) {
                return null;
            }
            String key = getKeyFromUrl(url);
            return mTimeRanges.get(key);
        }
    }

    public final LinkedHashMap<String, TimeRange> getTimeRanges()   {
        return mTimeRanges;
    }

    @Override
    public int getTrackCount()  {
        if(!checkCurrentExtractor()) {
            return -1;
        }

        return current().getTrackCount();
    }

    /**
     * Replaces KEY_DURATION in the current clip's format with the total across all clips, so
     * callers see one combined duration. A total of 0 is computed lazily here. An index of -1 or
     * no current clip gives null.
     */
    @Override
    public MediaFormat getTrackFormat(int index) {
        if (!checkCurrentExtractor() || index == -1) {
            return null;
        }

        MediaExtractor extractor = current();
        MediaFormat format = extractor.getTrackFormat(index);
        if (mTotalDuration == 0) {
            synchronized (this) {
                mTotalDuration = computeTotalDuration();
            }
        }
        if (format != null) {
            format.setLong(MediaFormat.KEY_DURATION, mTotalDuration);
        }

        return format;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getTrackIndex(String mimeType) {
        if (!checkCurrentExtractor()) {
            return -1;
        }

        return current().getTrackIndex(mimeType);
    }

    @Override
    public int getType() {
        if(!checkCurrentExtractor()) {
            return -1;
        }
        return current().getType();
    }

    /**
     * Unknown URLs are ignored. Unlike resetCurrentKeyByPTS, it does not select a track on the new
     * clip.
     */
    public void makeCurrent(String url) {
        String key = getKeyFromUrl(url);
        if(mExtractors != null && mExtractors.containsKey(key)) {
            mCurrentKey = key;
        }
    }

    /**
     * Callers still call advance between reads. This method only reads and, when needed, moves to
     * the next clip. A return of -1 means no data, including a pending MIME change.
     */
    @Override
    public int readSampleData(ByteBuffer byteBuf, int offset)   {
        if (!checkCurrentExtractor()) {
            return -1;
        }

        // With one clip there is no range trimming or switching. Only the first-frame report
        // applies.
        if (mExtractors.size() == 1){
            if (mFirstFrame) {
                mVideoChangedType = 0;
                mFirstFrame = false;
            }
            return current().readSampleData(byteBuf, offset);
        }
        TimeRange currRange = mTimeRanges.get(mCurrentKey);
        if (currRange == null) {
            return -1;
        }

        long sampleTime = current().getSampleTime();
        // Read before any switch, so after a switch it is compared with the next clip's format.
        MediaFormat currformat = this.getTrackFormat(getCurrTrackIndex());
        if(mNeedRefreshFormat) {
            insertConfigInfo(byteBuf, currformat);
            mNeedRefreshFormat = false;
            return byteBuf.position();
        }

        int dataLen = -1;
        // A sample past the trimmed end, or the end of the clip's data, is not read. dataLen then
        // stays -1, which triggers the switch below.
        if (sampleTime > currRange.mEndDts || sampleTime == -1) {
            // skip till next range
        } else {
            dataLen = current().readSampleData(byteBuf, offset);
        }

        int index = getKeyIndex(mCurrentKey);
        if (index == -1) {
            return -1;
        }

        long nsampleTime = current().getSampleTime();
        mVideoChangedType = -1;
        // Switches only when the current clip is finished and it is not the last one. The last
        // clip simply returns its -1 or short read to the caller.
        if ((dataLen < 0|| nsampleTime == -1 ||  nsampleTime > currRange.mEndDts) && index < mExtractors.size() - 1 ) {
            MediaFormat format = null;
            MediaExtractor nextExtractor = null;
            MediaFormat nextformat = null;

            mCurrentKey = (String)mExtractors.keySet().toArray()[index + 1];
            selectCurrTrack();
            format = this.getTrackFormat(getCurrTrackIndex());
            // The clip after the new current one is passed to the listener as a look-ahead. It is
            // null when the new clip is the last.
            if (index + 2 < mExtractors.values().size()) {
                nextExtractor = (MediaExtractor)mExtractors.values().toArray()[index + 2];
                nextformat = nextExtractor.getTrackFormat(getTrackIndex(nextExtractor));
            }

            mVideoChangedType = 0;
            boolean hasChangeez = checkCsdChange(currformat, format, nextformat, nextExtractor, false);
            // Change type 1 hands the decoder the new config data instead of a sample. Type 2
            // returns -1, so the caller sees no data. Otherwise the first sample of the new clip
            // is read.
            if (mVideoChangedType == 1) {
                insertConfigInfo(byteBuf, format);
                dataLen = byteBuf.position();
            } else if (mVideoChangedType == 2) {
                dataLen = -1;
            } else {
                dataLen = current().readSampleData(byteBuf, byteBuf.position());
            }

            Logger.info(this, "MediaExtractorCompositor readSampleData next mType " + mType + " mCurrentKey " + mCurrentKey + " sampleTime " + getSampleTime() + " mEndDts " + currRange.mEndDts +  " formatChanged " + hasChangeez + " mVideoChangedType " + mVideoChangedType);
        }

        // A first frame reports change type 0, and an end of data re-arms that report for the next
        // read. nsampleTime is the local time taken before any switch.
        if (mFirstFrame) {
            mVideoChangedType = 0;
            mFirstFrame = false;
        } else if (dataLen == -1
                || (dataLen == 0 && nsampleTime == -1) ||
                nsampleTime >= mTotalDuration){
            mFirstFrame = true;
        }

        return dataLen;
    }

    @Override
    public void release() {
        // Does nothing once the compositor has already been released.
        if (mExtractors == null) {
            return;
        }

        synchronized (this) {
            for (MediaExtractor extractor : mExtractors.values()) {
                extractor.release();
            }

            mExtractors.clear();
            mExtractors = null;

            if (mTimeRanges != null) {
                mTimeRanges.clear();
                mTimeRanges = null;
            }

            if (mClipRects != null) {
                mClipRects.clear();
                mClipRects = null;
            }
        }
        mListener = null;
        mDirPath = null;
    }

    @Override
    public void renewExtractor(int type) {
        if (!checkCurrentExtractor()) {
            return;
        }
        Iterator iter = mExtractors.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String url = (String)entry.getKey();
            MediaExtractor extractor = (MediaExtractor)entry.getValue();
            extractor.renewExtractor(type);
            try {
                extractor.setDataSource(mDirPath + url);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }


    /**
     * Turns a shared-timeline time into a local time and makes the clip holding it current. With A
     * (5,000,000) and B (3,000,000), 6,000,000 selects B and returns 1,000,000. Times at or past
     * the total return -1 and leave the key unchanged. A clip without a range stops the search and
     * returns 0.
     */
    public long resetCurrentKeyByPTS(long timeUs) {
        if (mExtractors == null) {
            return -1;
        }
        synchronized (this) {
            // A single clip always becomes current at offset 0, whatever the time, and no track is
            // reselected.
            if (mExtractors.size() == 1) {
                mCurrentKey = (String)mExtractors.keySet().toArray()[0];
                return 0;
            }

            long startPts = 0;
            Iterator iter = mExtractors.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                if (mTimeRanges.get(entry.getKey()) == null) {
                    return 0;
                }
                long endPts = startPts + mTimeRanges.get(entry.getKey()).mEndDts;
                if (endPts > timeUs) {//pts在当前则切换
                    mCurrentKey = (String)entry.getKey();
                    selectCurrTrack();
                    return timeUs - startPts;
                }
                startPts = endPts;
            }
        }

        return -1;
    }

    /**
     * Expects a shared-timeline time when there are several clips, and a local time for a single
     * clip. The other clips are repositioned before the target clip is sought.
     */
    @Override
    public void seekTo(long timeUs, int mode) {
        mVideoChangedType = -1;
        if (!checkCurrentExtractor()) {
            return;
        }

        if (mExtractors.size() == 1) {
             current().seekTo(timeUs, mode);
            return;
        }

        // Captured before resetCurrentKeyByPTS changes the current key. Comparing it afterwards
        // shows whether the seek crossed clips.
        int lastIndex = getKeyIndex(mCurrentKey);
        timeUs = resetCurrentKeyByPTS(timeUs);
        if (timeUs == -1) {
            return;
        }
        if (!checkCurrentExtractor()) {
            return;
        }

        int nextIndex = getKeyIndex(mCurrentKey);
        seekPreVideos(lastIndex, nextIndex);
        current().seekTo(timeUs, mode);

        if (lastIndex != nextIndex)  {
            mVideoChangedType = 0;
            // A crossing seek sets change type 0 first. checkCsdChange can then raise it to 1 or
            // 2, and it makes the next read send the new config data when CSD_0 differs.
            mNeedRefreshFormat = checkCsdChange(lastIndex, nextIndex, true);
        }
    }

    @Override
    public void selectTrack(int index)  {
        if (!checkCurrentExtractor()) {
            return;
        }

        MediaExtractor extractor = current();
        extractor.selectTrack(index);
    }

    public void setListener(MediaExtractorCompositorListener listener)  {
        mListener = listener;
    }

    /**
     * The caller's range object itself is clamped and stored. An end of 12,000,000 on a clip whose
     * track lasts 10,000,000 becomes 10,000,000. It returns false for an unknown URL or after
     * release.
     */
    public boolean setTimeRange(String url, TimeRange range) {
        String key = getKeyFromUrl(url);
        synchronized (this) {
            if (mTimeRanges == null || !mTimeRanges.containsKey(key)) {
                return false;
            }
            if (mExtractors != null) {
                MediaExtractor extractor = mExtractors.get(key);
                long duration = getPhysicDuration(extractor);
                if (range.mEndDts > duration) {
                    range.mEndDts = duration;
                }
                mTimeRanges.put(key, range);
                mTotalDuration = computeTotalDuration();
            }
            else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setUseType(int use)  {
        if (!checkCurrentExtractor()) {
            return;
        }

        MediaExtractor extractor = current();
        extractor.setUseType(use);
    }

    @Override
    public void unselectTrack(int index)  {
        if (!checkCurrentExtractor()) {
            return;
        }

        MediaExtractor extractor = current();
        extractor.unselectTrack(index);
    }

    /**
     * Copies each rect with every edge rounded to three decimals, so 0.12345 becomes round(123.45)
     * / 1000 = 0.123. A null list clears the rects, and a real update reports change type 0.
     */
    public void updateClipRects(ArrayList<RectF> rects) {
        if(rects == null)
        {
            mClipRects = null;
            return;
        }
        mClipRects = new ArrayList<>();
        for(RectF dst : rects)
        {
            RectF src = new RectF(Math.round(dst.left*1000)/1000.0f,Math.round(dst.top*1000)/1000.0f,Math.round(dst.right*1000)/1000.0f,Math.round(dst.bottom*1000)/1000.0f);
            mClipRects.add(src);
        }
        mVideoChangedType = 0;
    }

    public void updateClipSize(Point size)  {
        if (size == null) {
            return;
        }

        mClipSize = new Point(size.x, size.y);
    }

    @Override
    public int videoChangedType() {
        // Reading clears the pending value, so each change is reported once. It gives -1 when
        // there are no clips.
        if (mExtractors == null || mExtractors.size() < 1) {
            return -1;
        }
        int temp = this.mVideoChangedType;
        this.mVideoChangedType = -1;
        return temp;
    }

    /**
     * Returns the first track whose MIME starts with the prefix. Tracks without a format are
     * skipped, and -1 means no match or a null extractor.
     */
    private int getTrackIndex(MediaExtractor extractor, String mimePrefix)   {
        if(extractor == null) {
            return -1;
        }

        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format == null) {
                continue;
            }
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    public long getPhysicDuration(MediaExtractor extractor) {
        if(extractor == null) {
            return 0;
        }

        int index = getTrackIndex(extractor);
        long duration = 0;
        if(index != -1) {
            MediaFormat format = extractor.getTrackFormat(index);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                duration = format.getLong(MediaFormat.KEY_DURATION);
            }
        }
        return duration;
    }

    public int getTrackIndex(MediaExtractor extractor) {
        String type = (mType == 0) ? "video/" : "audio/";
        return getTrackIndex(extractor, type);
    }

    /**
     * Tells the listener first whenever a current format exists, and then resets the change type
     * to 0. It counts as a change only when both formats carry CSD_0 and the buffers differ (type
     * 1). If the MIME also differs the type is 2. A MIME change without a CSD_0 difference stays
     * 0.
     */
    public boolean checkCsdChange(MediaFormat lastformat, MediaFormat currformat, MediaFormat nextformat, MediaExtractor nextExtractor, boolean isSeek)
    {
        if (currformat != null && mListener != null) {
            mListener.onExtractorChanged(lastformat, currformat, nextformat, nextExtractor, isSeek);
        }

        mVideoChangedType = 0;
        boolean changed = false;
        if (lastformat == null || currformat == null) {
            return changed;
        }

        if (lastformat.containsKey(MediaFormat.KEY_CSD_0)
                && currformat.containsKey(MediaFormat.KEY_CSD_0)
                && !lastformat.getByteBuffer(MediaFormat.KEY_CSD_0).equals(currformat.getByteBuffer(MediaFormat.KEY_CSD_0)))
        {
            changed = true;
            mVideoChangedType = 1;
            if (!currformat.getString(MediaFormat.KEY_MIME).equals(lastformat.getString(MediaFormat.KEY_MIME))) {
                mVideoChangedType = 2;
            }
        }
        return changed;
    }
}
