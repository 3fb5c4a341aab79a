/*
 * Collects a small sample of readings per sensor type into static lists shared by every listener
 * instance. onSensorChanged throttles each type by its own interval and stores at most five
 * formatted samples per type. The static getters render those lists as strings for other code to
 * read. Accelerometer and magnetometer events also keep a raw copy of the first accepted event.
 * clearReadings empties the six lists so sampling can start over, but it leaves timestamps and raw
 * snapshots untouched.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorDataCollector implements SensorEventListener {
    /**
     * Copy-on-write lists let the sensor callback thread append while getters on other threads
     * iterate them for toString without a ConcurrentModificationException.
     */
    private static final List<String> accelerometerValues = new CopyOnWriteArrayList<>();
    private static final List<String> gravityValues = new CopyOnWriteArrayList<>();
    private static final List<String> gyroscopeValues = new CopyOnWriteArrayList<>();
    private static final List<String> lightValues = new CopyOnWriteArrayList<>();
    private static final List<String> magnetometerValues = new CopyOnWriteArrayList<>();
    private static final List<String> rotationVectorValues = new CopyOnWriteArrayList<>();
    /**
     * Raw value arrays from the first accepted event. Each is set once and is not reset by
     * clearReadings.
     */
    private static float[] snapshotAccelerometer = null;
    private static float[] snapshotMagnetometer = null;
    /**
     * Wall-clock time in milliseconds of the last accepted event per type. Starting at zero lets
     * the first event of every type through.
     */
    private static long lastGravityTimestamp = 0;
    private static long lastAccelerometerTimestamp = 0;
    private static long lastMagnetometerTimestamp = 0;
    private static long lastGyroscopeTimestamp = 0;
    private static long lastLightTimestamp = 0;
    private static long lastRotationVectorTimestamp = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Cases match Android sensor type constants: 1 accelerometer, 2 magnetic field, 4
        // gyroscope, 5 light, 9 gravity.
        switch (event.sensor.getType()) {
            case 1:
                // An event is taken only when more than 40 ms have passed since the last accepted
                // one. For example, after an accept at 1000 ms, an event at 1030 is skipped and
                // one at 1045 is taken.
                if (System.currentTimeMillis() - lastAccelerometerTimestamp > 40) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // The clone keeps this snapshot independent of the values array, which the
                    // framework may reuse for later events.
                    if (snapshotAccelerometer == null) {
                        snapshotAccelerometer = event.values.clone();
                    }
                    // Each list holds at most five strings. Later accepted events still refresh
                    // the timestamp below but are not stored.
                    if (accelerometerValues.size() < 5) {
                        accelerometerValues.add(String.format(decodeString("", 12), new Object[]{x, y, z}));
                    }
                    lastAccelerometerTimestamp = System.currentTimeMillis();
                    return;
                }
                return;
            case 2:
                // Magnetometer events use a wider 80 ms gap, as do gyroscope, light and gravity
                // events. Rotation vector events use 50 ms.
                if (System.currentTimeMillis() - lastMagnetometerTimestamp > 80) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    if (snapshotMagnetometer == null) {
                        snapshotMagnetometer = event.values.clone();
                    }
                    if (magnetometerValues.size() < 5) {
                        magnetometerValues.add(String.format(decodeString("", 57), new Object[]{x, y, z}));
                    }
                    lastMagnetometerTimestamp = System.currentTimeMillis();
                    return;
                }
                return;
            case 3:
                if (System.currentTimeMillis() - lastRotationVectorTimestamp > 50) {
                    // Values are widened to double here, while the accelerometer and magnetometer
                    // branches pass floats to their format strings.
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (rotationVectorValues.size() < 5) {
                        rotationVectorValues.add(String.format(decodeString("", 112), new Object[]{x, y, z}));
                    }
                    lastRotationVectorTimestamp = System.currentTimeMillis();
                    return;
                }
                return;
            case 4:
                if (System.currentTimeMillis() - lastGyroscopeTimestamp > 80) {
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (gyroscopeValues.size() < 5) {
                        gyroscopeValues.add(String.format(decodeString("", 101), new Object[]{x, y, z}));
                    }
                    lastGyroscopeTimestamp = System.currentTimeMillis();
                    return;
                }
                return;
            case 5:
                if (System.currentTimeMillis() - lastLightTimestamp > 80) {
                    // Only the first value is kept, truncated toward zero, so 12.9 becomes 12.
                    int lux = (int) event.values[0];
                    if (lightValues.size() < 5) {
                        lightValues.add(String.valueOf(lux));
                    }
                    lastLightTimestamp = System.currentTimeMillis();
                    return;
                }
                return;
            case 9:
                if (System.currentTimeMillis() - lastGravityTimestamp > 80) {
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (gravityValues.size() < 5) {
                        gravityValues.add(String.format(decodeString("", 86), new Object[]{x, y, z}));
                    }
                    lastGravityTimestamp = System.currentTimeMillis();
                    return;
                }
                return;
            // Any other sensor type is ignored and updates no timestamp.
            default:
                return;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Each getter renders its list with toString, giving something like "[a, b]", or "[]" when
     * nothing has been collected or after clearReadings.
     */
    public static synchronized String getRotationVectorValues() {
        return rotationVectorValues.toString();
    }
    public static synchronized String getAccelReadings() {
        return accelerometerValues.toString();
    }

    public static synchronized String getGravityReadings() {
        return gravityValues.toString();
    }

    public static synchronized String getMagneticReadings() {
        return magnetometerValues.toString();
    }

    public static synchronized String getGyroReadings() {
        return gyroscopeValues.toString();
    }

    public static synchronized String getLightReadings() {
        return lightValues.toString();
    }

    /**
     * Not synchronized with the getters, and each list is cleared on its own. A reader running at
     * the same time may see some lists already empty and others not yet.
     */
    public static void clearReadings() {
        accelerometerValues.clear();
        gravityValues.clear();
        magnetometerValues.clear();
        gyroscopeValues.clear();
        lightValues.clear();
        rotationVectorValues.clear();
    }

    // Decodes a hex string whose bytes are chained with XOR.
    public static String decodeString(String encoded, int seed) {
        try {
            // Byte count is half the character count. The long cast and the multiply by 1 leave
            // that value unchanged, and an odd trailing character is dropped.
            int byteCount = (int) ((((long) encoded.length()) * 1) / 2);
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[byteCount];
            for (int index = 0; index < byteCount; index++) {
                int charIndex = index * 2;
                bytes[index] = (byte) (((byte) ((("".indexOf(chars[charIndex]) << 4) | ("".indexOf(chars[charIndex + 1]) << 0)) & 255)) & 255);
            }
            // The key is seed XOR 79, kept to eight bits. The first byte is instead XORed with 7
            // alone.
            int mask = (int) ((seed ^ 79) & 255);
            int length = bytes.length;
            int position = 0;
            int first = bytes[0] ^ 7;
            byte previous = (byte) ((byte) first);
            bytes[0] = (byte) ((byte) first);
            while (true) {
                position++;
                if (position >= length) {
                    return new String(bytes, "");
                }
                byte current = bytes[position];
                byte decoded = (byte) ((current ^ previous) ^ mask);
                bytes[position] = (byte) ((byte) decoded);
                // previous holds the still-encoded byte, so each byte is unchained against its
                // encoded predecessor rather than its decoded one.
                previous = current;
            }
        } catch (Exception e) {
            // Any failure, including input shorter than two characters reaching bytes[0], prints
            // the trace and yields an empty string.
            e.printStackTrace();
            return "";
        }
    }
}
