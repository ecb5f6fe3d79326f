package org.fmod;

import android.util.Log;

/**
 * Stand-in for FMOD's sound device class (org.fmod.FMODAudioDevice from the FMOD Ex Android
 * library), which is not part of these files. It plays no sound; start() only logs.
 */
public class FMODAudioDevice
{
	public FMODAudioDevice()
	{
	}

	public void start()
	{
		Log.d("FMODAudioDevice", "start");
	}
}
