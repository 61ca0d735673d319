/*
 * Robolectric tests that start JustAFlashlight from the package's launch intent and then reach its
 * private job methods and fields by reflection, through the call and field helpers. Each test
 * checks one effect: the camera's flash mode, the window brightness, settings that survive a
 * relaunch, how the timer changes pause and resume, and the donate intent. getCamera has to be
 * called before flash can be read, because it reads the Camera held in cam.
 */
package com.Zendara.JustALight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JustAFlashlightTest {

	/* start the activity as Android does, from the package's launch intent */
	@SuppressWarnings("unchecked")
	private ActivityController<JustAFlashlight> launch() throws Exception {
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.Zendara.JustALight");
		// The class comes from the intent's component, so the test builds whichever activity the
		// manifest names as launcher; the cast is unchecked.
		Class<?> c = Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity((Class<JustAFlashlight>) c, i).setup();
	}

	/* the native part calls the job methods by name */
	private static Object call(Object a, String name, Object... args) throws Exception {
		// Only the name is matched, so the first declared method with that name runs, and args
		// must fit its parameters.
		for (Method m : JustAFlashlight.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				// Primitive results come back boxed, which is why the tests compare them with
				// plain int and boolean literals.
				return m.invoke(a, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Object field(Object a, String name) throws Exception {
		Field f = JustAFlashlight.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	private static String flash(Object a) throws Exception {
		// This throws a NullPointerException while cam is still null.
		return ((Camera) field(a, "cam")).getParameters().getFlashMode();
	}

	@Test
	public void start() throws Exception {
		JustAFlashlight a = launch().get();
		assertTrue(a.isResumed());
		assertEquals(a.getString(R.string.app_name), a.getTitle().toString());
		assertNotNull(field(a, "prefs"));
	}

	@Test
	public void torch() throws Exception {
		JustAFlashlight a = launch().get();
		// Before getCamera runs, flashON leaves cam null instead of opening a camera.
		call(a, "flashON");
		assertNull(field(a, "cam"));
		call(a, "getCamera");
		call(a, "flashON");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash(a));
		call(a, "flashOFF");
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(a));
	}

	@Test
	public void timer() throws Exception {
		ActivityController<JustAFlashlight> c = launch();
		JustAFlashlight a = c.get();
		call(a, "getCamera");
		call(a, "setTimer", true);
		call(a, "flashON");
		// With the timer on, pausing turns the flash off and resuming turns it back to torch; with
		// the timer off, pausing keeps the torch on.
		c.pause();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(a));
		c.resume();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash(a));
		call(a, "setTimer", false);
		c.pause();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash(a));
		Camera cam = (Camera) field(a, "cam");
		c.stop().destroy();
		// Destroying the activity must release the camera it held.
		assertTrue(shadowOf(cam).isReleased());
	}

	@Test
	public void brightness() throws Exception {
		JustAFlashlight a = launch().get();
		call(a, "setBrightness", 0.5f);
		assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void savedSettings() throws Exception {
		ActivityController<JustAFlashlight> c = launch();
		JustAFlashlight a = c.get();
		// These are defaults from fresh preferences: slot 4 holds -1, which shows as brightness
		// -0.01, that is -1/100.
		assertEquals(30000, call(a, "readData", 2));
		assertEquals(true, field(a, "timerOn"));
		assertEquals(-1, call(a, "readData", 4));
		assertEquals(-0.01f, a.getWindow().getAttributes().screenBrightness, 1e-6f);
		assertEquals(0, call(a, "readData", 9));
		call(a, "writeData", 0, 1);
		call(a, "writeData", 2, 100000);
		call(a, "writeData", 4, 75);
		// Pausing and stopping the activity saves what was written, so the second launch below
		// reads it back.
		c.pause().stop();

		a = launch().get();
		call(a, "getCamera");
		assertEquals(1, call(a, "readData", 0));
		// Slot 0 set to 1 makes getCamera start in torch mode.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash(a));
		assertEquals(100000, call(a, "readData", 2));
		// Slot 2 set to 100000 leaves timerOn false.
		assertEquals(false, field(a, "timerOn"));
		assertEquals(75, call(a, "readData", 4));
		// Slot 4 set to 75 gives a brightness of 75/100 = 0.75.
		assertEquals(0.75f, a.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void donate() throws Exception {
		JustAFlashlight a = launch().get();
		call(a, "donateWeb");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("https://donate.example"), i.getData());
	}
}
