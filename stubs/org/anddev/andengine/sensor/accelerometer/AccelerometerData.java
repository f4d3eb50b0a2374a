// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: accelerometer reading (no sensor is read).
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {
}
