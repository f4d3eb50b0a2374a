// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: accelerometer callback.
package org.anddev.andengine.sensor.accelerometer;

public interface IAccelerometerListener {
	void onAccelerometerChanged(AccelerometerData data);
}
