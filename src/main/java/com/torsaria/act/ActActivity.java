/*
 * Extends the Qt activity with Java helpers that the native side can call: adding files to the
 * media gallery, toggling keep-screen-on, a share chooser, a device identifier lookup, a file
 * picker and Wi-Fi network switching. Helpers that touch the UI post their work to the UI thread
 * with runOnUiThread. The media scanner is created in onCreate, connected in onResume and
 * disconnected in onPause, so scans run only while the activity is resumed and connected. The file
 * picker stores its mode in a field, and onActivityResult passes that mode to notifyAboutNewFile
 * along with the chosen path.
 */
package com.torsaria.act;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class ActActivity extends QtActivity {

    /**
     * Request code that onActivityResult checks to recognise results from the FileDialog launched
     * by showSelectionDialog.
     */
    private static final int REQUEST_IMPORT_SCRIPT = 1;
    private MediaScannerConnection m_mediaScanner = null;
    private android.os.Handler mHandler = new android.os.Handler();
    /**
     * Mode given to showSelectionDialog, kept until the picker returns; it stays -1 until the
     * first dialog is opened.
     */
    private int mFilePickerMode = -1;

    public ActActivity() {
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    // General events

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both client callbacks are empty, so scan results are never reported back; the connection
        // exists only to submit paths through scanFile.
        m_mediaScanner = new MediaScannerConnection(this.getBaseContext(),
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                    }

                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects on every resume, pairing with the disconnect in onPause.
        m_mediaScanner.connect();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPause() {
        super.onPause();

        if (m_mediaScanner != null) {
            m_mediaScanner.disconnect();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    // Public methods

    public void addMediaFileToGallery(final String path) {
        try {
            if (m_mediaScanner != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Connecting is asynchronous, so a scan requested right after onResume,
                        // before the connection is up, is skipped silently.
                        if (m_mediaScanner.isConnected()) {
                            // A null MIME type lets the scanner infer the type from the file
                            // extension.
                            m_mediaScanner.scanFile(path, null);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setKeepScreenOn() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The flag affects only this activity's window; setKeepScreenOff clears the same
                // flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void setKeepScreenOff() {
        runOnUiThread(new Runnable() {
            public void run() {
                getWindow().clearFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void showShareIntent(final String url, final String mime) {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(mime);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + url));
                try {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
                } catch (ActivityNotFoundException ex) {
                    // If no app can handle the chooser, the failure is only logged.
                    Log.e("VM", "Ex: " + ex);
                }
            }
        });
    }

    public String getDeviceIdentifier() {
        // Lookup order is the hardware serial when it is present and not Build.UNKNOWN, then
        // ANDROID_ID, then the manufacturer name as a last resort, which many devices share.
        if(Build.SERIAL != null && Build.SERIAL.length() > 0 && !Build.UNKNOWN.equals(Build.SERIAL)) {
            return Build.SERIAL;
        }
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if(androidId != null && androidId.length() > 0) {
            return androidId;
        }
        else {
            return Build.MANUFACTURER;
        }
    }

    public void showSelectionDialog(final String startPath, final String extensions, final int mode) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Stored before launching so that onActivityResult can report it together with the
                // picked file.
                mFilePickerMode = mode;
                Intent intent = new Intent(getBaseContext(), FileDialog.class);
                intent.putExtra("START_PATH", startPath);
                // Directories cannot be chosen, and the dialog always opens in open mode; the mode
                // argument is only echoed back.
                intent.putExtra("CAN_SELECT_DIR", false);
                intent.putExtra("SELECTION_MODE", SelectionMode.MODE_OPEN);
                // Extensions arrive comma-separated and are not trimmed, so "js,txt" gives
                // {"js","txt"} while "js, txt" gives {"js"," txt"}.
                intent.putExtra("FORMAT_FILTER", extensions.split(","));
                startActivityForResult(intent, REQUEST_IMPORT_SCRIPT);
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    // Callbacks

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so the native side is not told
        // when the picker is cancelled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMPORT_SCRIPT) {
            String filePath = data.getStringExtra("RESULT_PATH");
            notifyAboutNewFile(filePath, true, mFilePickerMode);
        }
    }

    /**
     * Implemented in native code; it receives the picked path, true, and the mode stored by
     * showSelectionDialog.
     */
    public native void notifyAboutNewFile(String filePath, boolean selection, int mode);

    /////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean connectToWifiNetwork(String networkSSID) {
        try{
            WifiConfiguration wifiConfiguration = null;
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            for( WifiConfiguration i : configuredNetworks ) {
                // Configured SSIDs are stored wrapped in double quotes, so the name is quoted
                // before comparing, e.g. Home becomes "Home".
                if(i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
                    wifiConfiguration = i;
                    break;
                }
            }
            if(wifiConfiguration != null) {
                // Drops the current network, enables the match while disabling the others (second
                // argument true), then reconnects.
                wifiManager.disconnect();
                wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                wifiManager.reconnect();
                // True means only that the requests were issued, not that the connection
                // succeeded.
                return true;
            }
        } catch (Exception ex) {
            // Any failure, including a null network list hitting the loop, ends here and yields
            // false.
            ex.printStackTrace();
        }

        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    public List<WifiConfiguration> getWifiNetworkList() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConfiguredNetworks();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty list is returned on failure, so callers never see the exception.
        return new LinkedList<WifiConfiguration>();
    }
}
