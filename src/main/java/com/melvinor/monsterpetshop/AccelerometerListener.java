/*
 * Callback contract for reporting accelerometer readings and detected shake force.
 */
package com.melvinor.monsterpetshop;

public interface AccelerometerListener
{
	
	 void onAccelerationChanged(float x, float y, float z);
	 void onShake(float force);
}
