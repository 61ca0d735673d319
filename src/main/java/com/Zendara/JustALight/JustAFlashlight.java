package com.Zendara.JustALight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import org.libsdl.app.SDLActivity;

public class JustAFlashlight extends SDLActivity implements Runnable {

	// var for light control
	private Camera cam;
	private Camera.Parameters params;

	// var for timed light
	private boolean timerOn = false;

	// pref var
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEditor;

	// system screen brightness var
	private float brightness;

	/* set camera for light control */
	private void getCamera() {
		if (cam == null) {
			try {
				cam = Camera.open();
				params = cam.getParameters();
				cam.setDisplayOrientation(0);
			} catch (RuntimeException e) {
				Log.e("Camera Error. Failed to Open. Error: ", e.getMessage());
			}
		}
	}

	/* turn ON Flash Camera */
	private void flashON() {
		if (cam != null && params != null) {
			// Parameters are read fresh so that other camera settings are kept.
			params = cam.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			cam.setParameters(params);
		}
	}

	/* turn OFF Flash Camera */
	private void flashOFF() {
		if (cam != null && params != null) {
			params = cam.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			cam.setParameters(params);
		}
	}

	/* set Timer */
	private void setTimer(boolean isOn) {
		timerOn = isOn;
	}

	/* apply screen brightness */
	@Override
	public void run() {
		try {
			WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = brightness;
			getWindow().setAttributes(layout);
		} catch (Exception e) {
			Log.e("system brightness", "unable to setBrightness err: " + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		// The torch follows the activity's visibility only while the timer is on.
		if(timerOn){
			flashOFF();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if(timerOn){
			flashON();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		// connect to preference
		prefs = getPreferences(MODE_PRIVATE);
		prefEditor = prefs.edit();
		super.onStart();
	}

	/**
	 * Values passed to writeData stay in the editor until they are committed here.
	 */
	@Override
	protected void onStop() {
		// write preference
		prefEditor.commit();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// free the camera for other apps
		if (cam != null) {
			cam.release();
			cam = null;
		}
		super.onDestroy();
	}

	/* link to desired page */
	private void donateWeb() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://donate.example"));
		startActivity(browserIntent);
	}

	/* for system brightness control */
	protected void setBrightness(float value) {
		brightness = value;
		// Window attributes are changed on the UI thread, so run() picks up brightness there.
		runOnUiThread(this);
	}

	/* read Data */
	private int readData(int pos) {
		int rVal;

		// Index 0 is FlashOn, 1 FrontLight, 2 FlsTimer, 3 ScrnCol and 4 SysBri; any other index
		// reads "err" with a default of 0.
		rVal = prefs.getInt(prefName(pos), defVal(pos));

		switch (pos) {
			case 0:
				if (rVal == 1) {
					flashON();
				}
				break;
			case 2:
				// Stored values below 100000 turn the timer on; the default of 30000 turns it on
				// when nothing has been saved.
				if (rVal < 100000) {
					setTimer(true);
				} else {
					setTimer(false);
				}
				break;
			case 4:
				// The stored value is a percentage, so 75 gives 0.75f. The default of -1 gives
				// -0.01f, and a negative brightness makes the window use the system brightness.
				setBrightness(rVal / 100.0f);
				break;
			default:
				break;
		}

		return rVal;
	}

	/* write Data */
	private void writeData(int pos, int val) {
		prefEditor.putInt(prefName(pos), val);
	}

	/* map preference name */
	private static String prefName(int pos) {
		String s;
		switch (pos) {
			case 1:
				s = "FrontLight";
				break;
			case 0:
				s = "FlashOn";
				break;
			case 2:
				s = "FlsTimer";
				break;
			case 3:
				s = "ScrnCol";
				break;
			case 4:
				s = "SysBri";
				break;
			default:
				s = "err";
				break;
		}


		return s;
	}

	/* map detault value */
	private static int defVal(int pos) {
		int i;
		switch (pos) {
			case 2:
				i = 30000;
				break;
			case 3:
				i = 240;
				break;
			case 4:
				i = -1;
				break;
			default:
				i = 0;
				break;
		}
		return i;
	}



}
