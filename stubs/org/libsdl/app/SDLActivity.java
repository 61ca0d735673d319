/* Stand-in for SDL's Java activity. The real one loads the native libraries and hands them
 * the screen; this one loads none and draws nothing, so that JustAFlashlight builds and runs. */
package org.libsdl.app;

import android.app.Activity;

public class SDLActivity extends Activity {
}
