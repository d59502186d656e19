// Stand-in for Qt's QtActivity, which loads and runs the Qt program; Qt's runtime is not rebuilt
// here. A plain Activity, so that ActActivity builds and starts without it.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * With no body, creating it runs only Activity's own callbacks, and no Qt code is loaded or
 * started, unlike Qt's class.
 */
public class QtActivity extends Activity {
}
