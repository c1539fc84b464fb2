/*
 * Detects shakes from accelerometer readings. start registers this object as a listener, and
 * onSensorChanged keeps only events at least 20 ms apart. It calls recordPeak when an axis exceeds
 * the force limit with a sign opposite to that axis's last stored peak. checkShake fires
 * listener.onShake once threshold times 8 peaks have accumulated, and clears the count through
 * reset when more than 3 seconds pass without a peak. stop unregisters the listener.
 */
package app.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class ShakeDetector implements SensorEventListener {
	/** Minimum movement force to consider. */
	private static final float MIN_FORCE = 13.042845f;
	/**
	 * Minimum time between shake measures.
	 */
	public static final long MIN_INTERVAL_NS = TimeUnit.NANOSECONDS.convert(20, TimeUnit.MILLISECONDS);
	/**
	 * Time to wait when shake inactive.
	 */
	public static final float RESET_TIMEOUT_NS = TimeUnit.NANOSECONDS.convert(3, TimeUnit.SECONDS);

	@Nullable
	public SensorManager sensorManager;
	public final ShakeListener listener;
	// motion sensor
	public float accelX;
	public float accelY;
	public float accelZ;
	public long lastEventTime;

	public long lastPeakTime;

	public int shakeCount;

	public int threshold;

	public ShakeDetector(ShakeListener listener) {
		this(listener, 1);
	}

	public ShakeDetector(ShakeListener listener, int shakeThreshold) {
		this.listener = listener;
		this.threshold = shakeThreshold;
	}

	/**
	 * Returns 'true' if the acceleration a excess a minimum threshold
	 *
	 * @param a acceleration
	 * @return is excess a minimum threshold
	 */
	public final boolean exceedsThreshold(float a) {
		return Math.abs(a) > MIN_FORCE;
	}

	/**
	 * Checks if we can determine that a shake has occurred
	 *
	 * @param timestamp timestamp in nanosecond
	 */
	public final void checkShake(long timestamp) {
		// With the default threshold of 1, eight peaks are needed; reset runs before onShake, so
		// counting restarts from zero.
		if (shakeCount >= threshold * 8) {
			reset();
			listener.onShake();
		}
		// reset leaves lastPeakTime untouched, so once this timeout passes every later event
		// resets again until a new peak arrives.
		if (timestamp - lastPeakTime > RESET_TIMEOUT_NS) {
			reset();
		}
	}

	public final void recordPeak(long timestamp) {
		lastPeakTime = timestamp;
		shakeCount += 1;
	}

	public final void reset() {
		shakeCount = 0;
		accelX = 0;
		accelY = 0;
		accelZ = 0;
	}

	public void start(SensorManager sensorManager) {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered and none of the detector state is
		// reinitialized.
		if (sensor != null) {
			this.sensorManager = sensorManager;
			lastEventTime = -1;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			lastPeakTime = 0;
			reset();
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			// Clearing the field makes a repeated stop call a no-op.
			sensorManager = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long timestamp = event.timestamp;
		if (timestamp - lastEventTime < MIN_INTERVAL_NS) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		// Standard gravity is subtracted from z, so a device lying flat reads near zero on that
		// axis.
		float z = event.values[2] - 9.80665f;
		lastEventTime = timestamp;

		// Only the first qualifying axis, checked x, then y, then z, counts per event; a product
		// of zero or less means the sign flipped or the stored value was just reset to 0.
		if (exceedsThreshold(x) && (accelX * x <= 0.0f)) {
			recordPeak(event.timestamp);
			accelX = x;
		} else if (exceedsThreshold(y) && (accelY * y <= 0.0f)) {
			recordPeak(event.timestamp);
			accelY = y;
		} else if (exceedsThreshold(z) && (accelZ * z <= 0.0f)) {
			recordPeak(event.timestamp);
			accelZ = z;
		}
		checkShake(event.timestamp);
	}

	/**
	 * Shake detect listener
	 */
	public interface ShakeListener {
		void onShake();
	}
}
