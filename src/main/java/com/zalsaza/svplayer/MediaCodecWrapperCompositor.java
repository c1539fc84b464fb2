/*
 * Presents several video decoders as one ICodec, keeping one decoder and one InputSurface per MIME
 * type of the formats a MediaExtractorCompositor reports. Input-side calls go to the decoder under
 * mCurrInputCodecKey and output-side calls to the one under mCurrOutputCodecKey, so the two keys
 * can differ while a switch drains. When the extractor moves to a segment of another MIME type,
 * onExtractorChanged either switches at once or records mFormatToSwitch. In the second case
 * queueInputBuffer passes the end-of-stream buffer to the old decoder and moves the input key.
 * dequeueOutputBuffer hides that end of stream, and releaseOutputBuffer then calls
 * switchCodecIfNeed to move the output key, swap in a decoder prepared on a background thread or
 * rebuild one, and hand the new surface on. initCodecs must run before any switch, since the
 * switch paths read the extractor compositor it stores.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.zalsaza.svplayer.surface.InputSurface;
import app.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@TargetApi(16)
public class MediaCodecWrapperCompositor implements ICodec, MediaExtractorCompositorListener {
	
	private final static String TAG = "MediaCodecWrapperCompositor";
	public final static boolean ENABLE_LOG = false;
	
	/**
	 * Sizes the surface texture's buffers before the codec is configured to render into that
	 * surface.
	 */
	private static void configureCodec(ICodec codec, MediaFormat format, InputSurface inputSurface, MediaCrypto crypto, int flags) {
        configureInputSurface(format, inputSurface);
        
        codec.configure(format, inputSurface.getSurface(), crypto, flags);
    }
    
    private static void configureInputSurface(MediaFormat format, InputSurface inputSurface) {
        
    	// Width is the coded height scaled by the "mpx-dar" ratio, and the compound assignment
    	// truncates the float product: height 540 with a ratio of 2.0 gives 1080 × 540. Unlike
    	// "rotation-degrees", "mpx-dar" is read without a containsKey check.
    	int width = format.getInteger(MediaFormat.KEY_HEIGHT);
    	width *= format.getFloat("mpx-dar");
		int height = format.getInteger(MediaFormat.KEY_HEIGHT);
		
		int rotation = 0;
		if (format.containsKey("rotation-degrees")) {
			rotation = format.getInteger("rotation-degrees");
		}
		// For 90 or 270 degrees the buffer is sized in displayed orientation, so 1080 × 540
		// becomes 540 × 1080.
		if(rotation == 90 || rotation == 270) {
			int x = width;
			width = height;
			height = x;
		}
        inputSurface.getSurfaceTexture().setDefaultBufferSize(width, height);
    }
    
    /**
     * One decoder per MIME type, kept in insertion order; release() sets it to null, after which
     * isValidate() fails and most ICodec calls do nothing.
     */
    public LinkedHashMap<String, ICodec> mCodecs = new LinkedHashMap<String, ICodec>();
    /**
     * The input key moves when the end-of-stream buffer is queued, and the output key only after
     * the old decoder's output has drained.
     */
    public String mCurrInputCodecKey = null;
    public String mCurrOutputCodecKey = null;
    /**
     * Surface given to configure(MediaFormat, InputSurface, ...); it is reset with whichever
     * per-MIME surface is active when no TextureSwitchListener is set.
     */
    private InputSurface mOwnerInputSurface;
    private LinkedHashMap<String, InputSurface> mInputSurfaces = new LinkedHashMap<String, InputSurface>();
    private TextureSwitchListener mTextureSwitchListener;
    private MediaExtractorCompositor mExtractorCompositor = null;
    /**
     * Starts at -1 and tracks the last output timestamp; it fills in a zero timestamp at a switch
     * point and spots repeated frames.
     */
    private long mLastPresentTimeUs = -1;
    
    /**
     * Set in dequeueOutputBuffer and consumed and cleared in releaseOutputBuffer, so the switch
     * happens right after the old decoder's last buffer is returned.
     */
    private boolean mNeedSwitchOutputCodec = false;
    /**
     * When true no decoder is prepared in the background, and an output format change after a
     * codec-config buffer does not request a switch.
     */
    private boolean mDisableCacheCodec = false;
    /**
     * Armed by queueInputBuffer when a codec-config buffer is queued while caching is disabled,
     * and cleared by the next INFO_OUTPUT_FORMAT_CHANGED.
     */
    private boolean mFlagBufferCodecConfig = false;
    private boolean mCodecSwitching = false;
    
    /**
     * A segment of another MIME type that has not been switched to yet; while set,
     * dequeueInputBuffer hands out no index and queueInputBuffer passes only end of stream.
     */
    private MediaFormat mFormatToSwitch = null;
    private MediaFormat mFormatNext = null;
    /**
     * Holds at most one decoder prepared ahead for the extractor's next key.
     */
    private ReInitCodecRunnable mCachedCodecRunnable;
	private MediaDecoder.CodecType mCodecType;
	
	public interface TextureSwitchListener {
		void onTextureSwitched(InputSurface is);
	}
    
    /**
     * Creates a decoder and surface for the next segment; run() configures and starts them once,
     * whether called by its thread or by switchCachedCodec.
     */
    public class ReInitCodecRunnable implements Runnable {

    	public InputSurface mInputSurface;
    	public ICodec mCodec;
    	public MediaFormat mFormat;
    	public String mUrl;
    	private boolean mConfigured;
    	
    	public ReInitCodecRunnable(MediaFormat format) {
    		super();
    		mFormat = format;
    		// The surface is not set up here; reInitCodec calls setup() on it from run().
    		mInputSurface = new InputSurface();
    		String mime = format.getString(MediaFormat.KEY_MIME);
    		mUrl = mExtractorCompositor.getNextKey();
			try {
				mCodec = DecoderFactory.createDecoderByType(mime, mCodecType);
			} catch (IOException e) {
				Logger.d(TAG, "MediaCodecWrapperCompositor ReInitCodecRunnable error mCurrInputCodecKey: message "+ e.getMessage());
			}
    	}
    	
		@Override
		public synchronized void run() {
			if (mConfigured || mCodec == null || mFormat == null) {
				return;
			}
			reInitCodec(mCodec, mInputSurface, mFormat, false);
			mConfigured = true;
		}
    	
    }
    
	public MediaCodecWrapperCompositor() throws IOException {
	}
	
	/**
	 * Registers the first decoder under its MIME type and makes it current for both input and
	 * output; it gets a surface only through configure(MediaFormat, InputSurface, ...).
	 */
	public MediaCodecWrapperCompositor(String mime, MediaDecoder.CodecType type) throws IOException {
		super();
		mCurrInputCodecKey = mime;
		mCurrOutputCodecKey = mime;
		mCodecType = type;
		insertCodec(mime);
	}
	
	public int codecCount() {
		return mCodecs.size();
	}
	
	// ICodec interface
	@Override
	public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
		if (!isValidate()) return;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		codec.configure(format, surface, crypto, flags);
	}

	@Override
	public int dequeueInputBuffer(long timeoutUs) {
		// While a switch is pending, input is held back until the old decoder has been given end
		// of stream.
		if (!isValidate()) return MediaCodec.INFO_TRY_AGAIN_LATER;
		if (mFormatToSwitch != null) {
			return MediaCodec.INFO_TRY_AGAIN_LATER;
		}
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		return codec.dequeueInputBuffer(timeoutUs);
	}

	@Override
	public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
		if (!isValidate()) return MediaCodec.INFO_TRY_AGAIN_LATER;
		ICodec codec = mCodecs.get(mCurrOutputCodecKey);
		// The output decoder can lag behind the input one, so output buffers are always read from
		// the output key.
		int index = codec.dequeueOutputBuffer(info, timeoutUs);
		// A repeated timestamp cancels a pending switch; a new non-zero timestamp with a valid buffer
		// index ends the switching state.
		if(info.presentationTimeUs == mLastPresentTimeUs){
			mNeedSwitchOutputCodec = false;
		}else if(info.presentationTimeUs != 0 && index >= 0 ){
			mCodecSwitching = false;
		}
		// end of stream or a format change after codec config marks the point to switch the output codec
		if ( ((mFormatToSwitch != null || mFormatNext != null) && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				|| (mFlagBufferCodecConfig && index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mCodecs.size() > 1) ) {
			if ( (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				// End of stream is hidden from the caller because playback continues on the next
				// decoder; releaseOutputBuffer performs the switch.
				info.flags &= ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
				mNeedSwitchOutputCodec = true;
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mCodecs.size() > 1) {
				if(!mDisableCacheCodec) {
				    mNeedSwitchOutputCodec = true;
				}
				mFlagBufferCodecConfig = false;
			}
			// A switch-point buffer with timestamp 0 reports the previous one instead: with a last
			// value of 5000000 it is returned as 5000000.
			if (info.presentationTimeUs == 0) {
				info.presentationTimeUs = mLastPresentTimeUs;
			}
			
		}
		
		if (mLastPresentTimeUs != info.presentationTimeUs) {
			mLastPresentTimeUs = info.presentationTimeUs;
		}

		return index;
	}
	
	public void disableCacheCodec(boolean disabled) {
		mDisableCacheCodec = disabled;
	}
	
	@Override
	public void flush() {
		if (!isValidate()) return;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		codec.flush();
	}

	@TargetApi(21)
	@Override
	public MediaCodecInfo getCodecInfo() {
		if (!isValidate()) return null;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		return codec.getCodecInfo();
	}

	@TargetApi(21)
	@Override
	public ByteBuffer getInputBuffer(int index) {
		if (!isValidate()) return null;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		return codec.getInputBuffer(index);
	}

	@Override
	public ByteBuffer[] getInputBuffers() {
		if (!isValidate()) return null;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		return codec.getInputBuffers();
	}

	@TargetApi(18)
	@Override
	public String getName() {
		if (!isValidate()) return null;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		return codec.getName();
	}

	@TargetApi(21)
	@Override
	public ByteBuffer getOutputBuffer(int index) {
		if (!isValidate()) return null;
		ICodec codec = mCodecs.get(mCurrOutputCodecKey);
		return codec.getOutputBuffer(index);
	}

	@Override
	public ByteBuffer[] getOutputBuffers() {
		if (!isValidate()) return null;
		ICodec codec = mCodecs.get(mCurrOutputCodecKey);
		return codec.getOutputBuffers();
	}

	@Override
	public MediaFormat getOutputFormat() {
		if (!isValidate()) return null;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		return codec.getOutputFormat();
	}

	@Override
	public void queueInputBuffer(int id, int offset, int size, long presentationTimeUs, int flags) {
		// Unlike the other forwarding methods, this one has no isValidate() check.
		if (mFormatToSwitch != null) {
			// while a switch is pending only the end-of-stream buffer is passed on
			if (mFormatToSwitch != null && flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM){
				// After the old decoder receives end of stream, input moves to the MIME type of
				// the extractor's current key while output stays on the old decoder until it
				// drains. The flags must equal end of stream exactly; any other buffer is dropped.
				String frontKey = mExtractorCompositor.getCurrentKey();
				MediaFormat format = mExtractorCompositor.getFormat(frontKey);
				String mime = format.getString(MediaFormat.KEY_MIME);
				ICodec codec = mCodecs.get(mCurrInputCodecKey);
				codec.queueInputBuffer(id, offset, size, presentationTimeUs, flags);
				mCurrInputCodecKey = mime;
			}
			return;
		}
		// Only with caching disabled does a codec-config buffer arm the format-change switch point
		// in dequeueOutputBuffer.
		if (flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG && mDisableCacheCodec) {
			mFlagBufferCodecConfig = true;
		}
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		codec.queueInputBuffer(id, offset, size, presentationTimeUs, flags);
	}

	@Override
	public void release() {
		if (!isValidate()) return;
		for (ICodec codec : mCodecs.values()) {
			codec.release();
			Logger.info(TAG, "MediaCodecWrapperCompositor release mCurrInputCodecKey:" + mCurrInputCodecKey);
		}
		mCodecs = null;
		
		if (mCachedCodecRunnable != null) {
			// Locks the runnable so a background configuration finishes before the cached decoder
			// is stopped, and clearing mFormat makes a run() that has not started return without
			// configuring.
			synchronized (mCachedCodecRunnable) {
				mCachedCodecRunnable.mFormat = null;
				if (mCachedCodecRunnable.mCodec != null) {
					mCachedCodecRunnable.mCodec.stop();
					mCachedCodecRunnable.mCodec.release();
				}
			}
			mCachedCodecRunnable = null;
		}
		mOwnerInputSurface = null;
		mInputSurfaces = null;
		mFormatToSwitch = null;
		mFormatNext = null;
		mExtractorCompositor = null;
		mTextureSwitchListener = null;
	}

	@Override
	public void releaseOutputBuffer(int id, boolean buffer) {
		if (!isValidate()) return;
		ICodec codec = mCodecs.get(mCurrOutputCodecKey);
		codec.releaseOutputBuffer(id, buffer);
		// The switch waits until the old decoder's buffer is back, and the flag is cleared so it
		// fires only once.
		switchCodecIfNeed(mNeedSwitchOutputCodec);
		mNeedSwitchOutputCodec = false;
	}

	@Override
	public void reset() {
		if (!isValidate()) return;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		codec.reset();
	}	

	@Override
	public void start() {
		if (!isValidate()) return;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		codec.start();
	}

	@Override
	public void stop() {
		if (!isValidate()) return;
		ICodec codec = mCodecs.get(mCurrInputCodecKey);
		codec.stop();
		Logger.info(TAG, "MediaCodecWrapperCompositor stop mCurrInputCodecKey:" + mCurrInputCodecKey);
	}
	
	// CodecCompositor self interface
	public ICodec insertCodecWithInputSurface(MediaFormat format) {
		// A MIME type that already has a decoder gets that decoder back, so formats of one type
		// share it. If creation or configuration throws, the error is printed and the result may
		// be null or an unstarted decoder already in the map.
		if (format == null) {
			return null;
		}
		String mime = format.getString(MediaFormat.KEY_MIME);
		if(mCodecs.containsKey(mime)) return mCodecs.get(mime);
		ICodec decoder = null;
		try {
			decoder = insertCodec(mime);
			configureCodecWithNewInputSurface(decoder, format, null, 0);
			mCodecs.get(mime).start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return decoder;
	}
	
	public ICodec insertCodec(String mime) throws IOException {
		ICodec decoder = null;
		decoder = DecoderFactory.createDecoderByType(mime, mCodecType);
		// put replaces any decoder already stored for this MIME type.
		mCodecs.put(mime, decoder);
		Logger.info(TAG, "MediaCodecWrapperCompositor insertCodec mCurrInputCodecKey:" + mCurrInputCodecKey + " keyMime " + mime);
		
		return decoder;
	}
	
	public InputSurface configureCodecWithNewInputSurface(ICodec codec, MediaFormat format, MediaCrypto crypto, int flags) {
		String mime = format.getString(MediaFormat.KEY_MIME);
		// Each decoder gets its own surface, stored by MIME type so a switch can find the one to
		// show.
		InputSurface inputSurface = new InputSurface();
		inputSurface .setup();
		inputSurface.getSurfaceTexture()
				.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
					@Override
					public void onFrameAvailable(SurfaceTexture surfaceTexture) {
					}
				});
		mInputSurfaces.put(mime, inputSurface);
		configureCodec(codec, format, inputSurface, crypto, flags);
        return inputSurface;
	}

	public boolean isValidate() {
		// All forwarding methods rely on this: the map must exist and hold the current input key.
		return mCodecs != null && mCurrInputCodecKey != null && mCodecs.containsKey(mCurrInputCodecKey);
	}

	public void makeCurrent(String key) {
		mCurrInputCodecKey = key;
		mCurrOutputCodecKey = key;
	}

	@Override
	public void onExtractorAdd(String key, MediaExtractor extractor, MediaFormat format) {
		if (format == null || extractor == null) {
			return;
		}
		String mime = format.getString(MediaFormat.KEY_MIME);
		// Only the first format of each MIME type creates a decoder.
		if (mCodecs.containsKey(mime)) {
			return;
		}
		insertCodecWithInputSurface(format);
	}

	@Override
	public void onExtractorChanged(MediaFormat format, MediaFormat formatToSwitch, MediaFormat formatNext,
			MediaExtractor extractor, boolean isInPreLoadArea) {
		if (formatToSwitch == null || format == null) {
			return;
		}
		String mimeToSwitch = formatToSwitch.getString(MediaFormat.KEY_MIME);
		String mimeCurr = format.getString(MediaFormat.KEY_MIME);
		mFormatNext = formatNext;
		// mimeNext stays null when there is no extractor or next format, so the next-format checks
		// below then fail.
		String mimeNext = extractor != null && mFormatNext != null ? mFormatNext.getString(MediaFormat.KEY_MIME) : null;
		// In the preload area the switch happens now, without waiting for end of stream; dropping
		// the prepared decoder reference lets initCachedCodecAsync prepare one again.
		if (isInPreLoadArea) {
			mCachedCodecRunnable = null;
		
			if (mimeToSwitch.equals(mimeCurr)) {
				if (!mimeCurr.equals(mimeNext) && mFormatNext != null) {
					initCachedCodecAsync();
				}
				
				mCodecSwitching = true;
				mFormatToSwitch = null;
			} else {
				// switch to new format.
				mCurrInputCodecKey = mimeToSwitch;
				mCurrOutputCodecKey = mimeToSwitch;
				// From Lollipop on the decoder for the new MIME type is released and rebuilt; on
				// older APIs the existing one is stopped, reconfigured and restarted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					reInitCodec(null, null, formatToSwitch, true);
				} else {
					restartCurCodec(formatToSwitch);
				}
				if (!mimeToSwitch.equals(mimeNext) && mFormatNext != null) {
					initCachedCodecAsync();
				}
				
				mCodecSwitching = true;
				mFormatToSwitch = null;
			}
		} else {
			// Outside the preload area a same-type segment only prepares ahead, while a new type
			// is left pending until end of stream; if the following format has the switch's MIME
			// type, it is forgotten so no second preparation starts.
			if (mimeToSwitch.equals(mimeCurr)) {
				if (!mimeToSwitch.equals(mimeNext) && mFormatNext != null) {
					initCachedCodecAsync();
				}
			} else {
				if (mimeToSwitch.equals(mimeNext)) {
					mFormatNext = null;
				}
				mFormatToSwitch = formatToSwitch;
			}
		}
	}

	public void switchCodecIfNeed(boolean force) {
		// The previous output key is saved before it changes, so a swap can be told apart from a
		// restart of the same MIME type.
		String preKey = mCurrOutputCodecKey;
		if (mFormatToSwitch == null && !force) {
			return;
		}
		if (mExtractorCompositor == null) {
			return;
		}
		String keyMime = null;
		if (mFormatToSwitch != null) {
			keyMime = mFormatToSwitch.getString(MediaFormat.KEY_MIME);
		} else {
			// A forced switch with nothing pending (for example after a format change) uses the
			// extractor's current format.
			MediaFormat format = mExtractorCompositor.getFormat(mExtractorCompositor.getCurrentKey());
			if (format == null) {
				return;
			}
			keyMime = mExtractorCompositor.getFormat(mExtractorCompositor.getCurrentKey()).getString(MediaFormat.KEY_MIME);
		}
		// Without force only the input side moves; the output side moves on the forced call that
		// follows end of stream.
		if (force) {
			mCurrOutputCodecKey = mCurrInputCodecKey;
			// A new MIME type with caching on takes the prepared decoder, then prepares the next
			// one if more switches are queued; otherwise the current type's decoder is rebuilt,
			// since it already received end of stream.
			if (!preKey.equals(keyMime) && !mDisableCacheCodec) {
				switchCachedCodec(keyMime);
				if (mFormatToSwitch != null || mFormatNext != null) {
					initCachedCodecAsync();
				}
			} else {
				MediaFormat format = mExtractorCompositor.getFormat(mExtractorCompositor.getCurrentKey());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					reInitCodec(null, null, format, true);
				} else {
					restartCurCodec(format);
				}
			}
			// The listener gets the new surface when one is set; otherwise the owner surface is
			// reset with it, which needs configure(MediaFormat, InputSurface, ...) to have run.
			if (getTextureSwitchListener() != null && mInputSurfaces != null) {
				mTextureSwitchListener.onTextureSwitched(mInputSurfaces.get(keyMime));
			} else {
				mOwnerInputSurface.reset(mInputSurfaces.get(keyMime));
			}
			mFormatToSwitch = null;
			mCodecSwitching = true;
		} else {
			mCurrInputCodecKey = keyMime;
		}
	}
	
	private void restartCurCodec(MediaFormat format) {
		InputSurface newSurface = new InputSurface();
		newSurface.setup();
		newSurface.getSurfaceTexture().setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {

			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			}
		});
		// The map keeps its InputSurface object for this MIME type and resets it with the new one,
		// then the same decoder is stopped, reconfigured and started on it.
		mInputSurfaces.get(mCurrInputCodecKey).reset(newSurface);
		
		mCodecs.get(mCurrInputCodecKey).stop();
		configureCodec(mCodecs.get(mCurrInputCodecKey), format, newSurface, null, 0);
        mCodecs.get(mCurrInputCodecKey).start();
        if (mOwnerInputSurface != null) {
			mOwnerInputSurface.reset(mInputSurfaces.get(mCurrInputCodecKey));
        }
	}
	
	private boolean switchCachedCodec(String newKey) {
		if (mCachedCodecRunnable != null && mCachedCodecRunnable.mInputSurface != null) {
			// run() either returns because the background thread has finished or configures the
			// decoder here, so the swap never uses a half-configured decoder.
			mCachedCodecRunnable.run();
			mInputSurfaces.get(newKey).reset(mCachedCodecRunnable.mInputSurface);
			// If stop() throws, the old decoder is reset instead so it can still be released.
			try {
				mCodecs.get(newKey).stop();
			} catch (Exception e) {
				mCodecs.get(newKey).reset();
				Logger.info(TAG, "MediaCodecWrapperCompositor switchCachedCodec newKey " + newKey + " stop crash ");
			}
			
			mCodecs.get(newKey).release();
			mCodecs.put(newKey, mCachedCodecRunnable.mCodec);
			// Clearing the runnable's fields and reference hands ownership of the decoder and
			// surface to the maps, so release() won't free them twice.
			mCachedCodecRunnable.mInputSurface = null;
			mCachedCodecRunnable.mCodec = null;
			mCachedCodecRunnable.mFormat = null;
			mCachedCodecRunnable = null;
			return true;
		}
		
		return false;
	}
	
	private void initCachedCodecAsync() {
		if (mDisableCacheCodec) return;
		// Prepares a decoder for whatever format the extractor reports for its next key.
		String nextKey = mExtractorCompositor.getNextKey();
		MediaFormat nextFormat = mExtractorCompositor.getFormat(nextKey);
		reInitCodecAsync(nextFormat);
	}
	
	private void reInitCodec(ICodec codec, InputSurface newSurface, MediaFormat format, boolean configureNow) {
		if (format == null) {
			return;
		}
		// Called with a null codec and configureNow true, it replaces the stored decoder for the
		// format's MIME type with a new one on a new surface. Called from the runnable with a
		// codec, a surface and false, it only configures and starts them.
		if (newSurface == null || configureNow) {
			newSurface = new InputSurface();
		}
		
		newSurface .setup();
		newSurface.getSurfaceTexture().setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			}
		});
		String mime = format.getString(MediaFormat.KEY_MIME);
		if (codec == null || configureNow) {
			if (codec == null) {
				try {
					mInputSurfaces.get(mime).reset(newSurface);
					mCodecs.get(mime).stop();
					mCodecs.get(mime).release();
					codec = DecoderFactory.createDecoderByType(mime, mCodecType);
					mCodecs.put(mime, codec);
				} catch (IOException e) {
					// If a decoder cannot be created, the MIME type is removed; when that is the
					// current key, isValidate() then fails.
					mCodecs.remove(mime);
					return;
				}
			}
		}
		
		configureCodec(codec, format, newSurface, null, 0);
        codec.start();
	}
	
	private void reInitCodecAsync(MediaFormat format) {
		// Only one decoder is prepared at a time; the decoder itself is created on the caller's
		// thread by the runnable's constructor.
		if (mCachedCodecRunnable != null && mCachedCodecRunnable.mCodec != null) {
			return;
		}
		if (format == null) {
			return;
		}
		
		mCachedCodecRunnable = new ReInitCodecRunnable(format);
		// The codec is configured and started on its own thread, so the switch waits for codec
		// setup only if it has not finished yet.
		new Thread(mCachedCodecRunnable).start();
	}
	
	public boolean isMediaCodecWrapper() {
		if (!isValidate()) return false;
		// Checks only the first decoder in insertion order, which is the one from the MIME
		// constructor.
		if (mCodecs != null && mCodecs.values().toArray()[0] != null) {
			return mCodecs.values().toArray()[0] instanceof MediaCodecWrapper;
		}
		return false;
	}

	public void initCodecs(MediaExtractorCompositor ec) throws IllegalStateException, IOException {
		if (ec == null) return;
		ArrayList<MediaFormat> formatList =  ec.getFormats();
		// Stored before the codecs are created; every switch path reads it.
		mExtractorCompositor = ec;
		for (MediaFormat format : formatList) {
			insertCodecWithInputSurface(format);
		}
	}
	
	public void setTextureSwitchListener(TextureSwitchListener textureSwitchListener) {
		mTextureSwitchListener = textureSwitchListener;
	}
	
	public TextureSwitchListener getTextureSwitchListener() {
		return mTextureSwitchListener;
	}
	
	public boolean isCodecSwitching() {
		return mCodecSwitching;
	}
	
	public void configure(MediaFormat format, InputSurface inputSurface, MediaCrypto crypto, int flags) {
		if (!isValidate()) return;
		mOwnerInputSurface = inputSurface;
		// The current decoder is configured on a fresh per-MIME surface, which the owner surface
		// is then reset with, so the owner shows whichever decoder is current.
		configureCodecWithNewInputSurface(mCodecs.get(mCurrInputCodecKey), format, crypto, flags);
		mOwnerInputSurface.reset(mInputSurfaces.get(mCurrInputCodecKey));
	}
}
