/*
 * Robolectric tests that start ActActivity from its launcher intent and call its methods directly,
 * checking the effects on the window, started intents, Wi-Fi and the media provider.
 * ShadowActActivity replaces notifyAboutNewFile to record its arguments, and MediaProvider,
 * registered under MediaStore's authority, records every call() it gets. start() resets that
 * record and adds the Wi-Fi networks before the activity is set up. The picker tests chain
 * ActActivity to FileDialog through the intent it starts for a result, then feed FileDialog's
 * result back through receiveResult.
 */
package com.torsaria.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.*;
import android.os.*;
import android.provider.*;
import android.view.WindowManager;
import android.widget.*;

import com.android.internal.os.BackgroundThread;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every ActActivity built in this class gets ShadowActActivity, so the tests read mNotified from
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActActivityTest.ShadowActActivity.class)
public class ActActivityTest {

    // The Qt program's side of notifyAboutNewFile: keeps what it was given.
    @Implements(ActActivity.class)
    public static class ShadowActActivity extends ShadowActivity {
        /**
         * Stays null until notifyAboutNewFile runs, so a null after returnToActivity means nothing
         * was delivered.
         */
        List<Object> mNotified = null;

        @Implementation
        protected void notifyAboutNewFile(String filePath, boolean selection, int mode) {
            // Order is path, selection, mode; a pick from showSelectionDialog(..., 7) records
            // [path, true, 7].
            mNotified = Arrays.<Object>asList(filePath, selection, mode);
        }
    }

    // Android's media provider: keeps the paths that it is asked to scan.
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the tests can read it without the provider instance; start() clears it.
         */
        static List<String> sScanned = new ArrayList<String>();

        public Bundle call(String method, String arg, Bundle extras) {
            // Recorded as "method arg", so a scan of /sdcard/a.png reads "scan_file
            // /sdcard/a.png".
            sScanned.add(method + " " + arg);
            return new Bundle();
        }

        public boolean onCreate() { return true; }
        /**
         * The other provider operations do nothing; only call() is recorded.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityController<ActActivity> mController;
    private WifiManager mWifiManager;

    // Starts the activity that the manifest's launcher intent names.
    private ActActivity start(String... ssids) {
        // Registered before the activity is built, so any provider call the activity makes while
        // starting already lands here.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.sScanned.clear();
        mWifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        for (String ssid : ssids) {
            WifiConfiguration configuration = new WifiConfiguration();
            // Stored in quotes as Android keeps SSIDs, which is why the list test expects
            // "\"Office\"".
            configuration.SSID = "\"" + ssid + "\"";
            mWifiManager.addNetwork(configuration);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torsaria.act");
        // Checks the manifest's launcher entry, not only the class.
        assertEquals(ActActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        mController = Robolectric.buildActivity(ActActivity.class, launch).setup();
        return mController.get();
    }

    private List<String> scanned() {
        // Runs the work posted on BackgroundThread's looper before the record is read.
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        return MediaProvider.sScanned;
    }

    @Test
    public void startsFromLauncherAndStopsScanningWhenPaused() throws Exception {
        ActActivity activity = start();
        mController.pause();
        // The call comes from a thread other than the main one, and the main looper is idled
        // afterwards, so anything posted back runs before the check that no scan was made.
        Thread qt = new Thread(() -> activity.addMediaFileToGallery("/sdcard/b.png"));
        qt.start();
        qt.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanned().isEmpty());
    }

    @Test
    public void addMediaFileToGalleryScansThePath() {
        start().addMediaFileToGallery("/sdcard/a.png");
        assertEquals(Arrays.asList("scan_file /sdcard/a.png"), scanned());
    }

    @Test
    public void keepScreenOnThenOff() {
        ActActivity activity = start();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        activity.setKeepScreenOn();
        // Masks out the one flag: equal to keepOn when set, 0 when cleared.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        activity.setKeepScreenOff();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void showShareIntentOpensAChooser() {
        ActActivity activity = start();
        activity.showShareIntent("/sdcard/a.png", "image/png");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the ACTION_SEND intent, whose stream is the path as a file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("file:///sdcard/a.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deviceIdentifierIsTheSerialElseTheAndroidId() {
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "ACT-0042");
        ActActivity activity = start();
        assertEquals("ACT-0042", activity.getDeviceIdentifier());
        // The same activity gives a different answer, so the serial is read on each call; UNKNOWN
        // makes it fall back to ANDROID_ID.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", Build.UNKNOWN);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e");
        assertEquals("5a1e", activity.getDeviceIdentifier());
    }

    @Test
    public void connectToWifiNetworkEnablesTheConfiguredOne() {
        ActActivity activity = start("Office", "Home", "Cafe");
        assertTrue(activity.connectToWifiNetwork("Home"));
        // Index 1 is "Home", the second network added; its id has to be the one last enabled.
        WifiConfiguration home = mWifiManager.getConfiguredNetworks().get(1);
        assertEquals(home.networkId, (int) shadowOf(mWifiManager).getLastEnabledNetwork().first);
        // An SSID with no configuration gives false.
        assertFalse(activity.connectToWifiNetwork("Elsewhere"));
    }

    @Test
    public void wifiNetworkListGivesTheConfiguredNetworks() {
        List<String> ssids = new ArrayList<String>();
        for (WifiConfiguration configuration : start("Office", "Home").getWifiNetworkList()) {
            ssids.add(configuration.SSID);
        }
        assertEquals(Arrays.asList("\"Office\"", "\"Home\""), ssids);
    }

    // FileDialog, as showSelectionDialog starts it, on a folder with a.txt, b.js, c.png and sub/

    private ActActivity mActivity;
    /**
     * Kept so receiveResult answers the very request ActActivity made.
     */
    private ShadowActivity.IntentForResult mPickerIntent;
    private File mFolder;

    private FileDialog openPicker() throws Exception {
        mFolder = Files.createTempDirectory("act").toFile();
        // Created out of order, so the expected list also checks the sorting.
        for (String name : new String[] { "b.js", "c.png", "a.txt" }) {
            new File(mFolder, name).createNewFile();
        }
        new File(mFolder, "sub").mkdir();
        mActivity = start();
        // The filter lets a.txt and b.js through but not c.png; 7 comes back as the mode.
        mActivity.showSelectionDialog(mFolder.getPath(), "txt,js", 7);
        mPickerIntent = shadowOf(mActivity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(FileDialog.class, mPickerIntent.intent).setup().get();
    }

    private List<Object> returnToActivity(FileDialog dialog) {
        // Sends FileDialog's result code and intent to ActActivity as its activity result.
        shadowOf(mActivity).receiveResult(mPickerIntent.intent,
                shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return ((ShadowActActivity) Shadow.extract(mActivity)).mNotified;
    }

    private static List<Object> names(FileDialog dialog) {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < dialog.getListAdapter().getCount(); i++) {
            // Each row is the map addItem built; "key" holds the shown name.
            names.add(((Map<?, ?>) dialog.getListAdapter().getItem(i)).get("key"));
        }
        return names;
    }

    private static void tap(FileDialog dialog, String name) {
        // Taps by shown name; the position found is the one onListItemClick uses to index mFiles.
        dialog.getListView().performItemClick(null, names(dialog).indexOf(name), 0);
    }

    @Test
    public void pickedFileReachesTheQtProgram() throws Exception {
        FileDialog dialog = openPicker();
        assertEquals(Arrays.asList("..", "sub", "a.txt", "b.js"), names(dialog));
        tap(dialog, "sub");
        // The empty sub/ lists only "..", with the no_data toast.
        assertEquals(Arrays.asList(".."), names(dialog));
        assertEquals(dialog.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        tap(dialog, "..");
        // Going back re-lists the folder, which leaves the select button disabled until a file is
        // tapped.
        assertFalse(dialog.findViewById(R.id.fdButtonSelect).isEnabled());
        tap(dialog, "b.js");
        dialog.findViewById(R.id.fdButtonSelect).performClick();
        assertEquals(Arrays.<Object>asList(mFolder + "/b.js", true, 7), returnToActivity(dialog));
    }

    @Test
    public void unreadableFolderShowsTheMessageAndKeepsTheList() throws Exception {
        FileDialog dialog = openPicker();
        // Removing sub/ after it was listed makes listFiles return null when it is tapped.
        new File(mFolder, "sub").delete();
        tap(dialog, "sub");
        assertEquals(dialog.getString(R.string.cant_read_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("..", "sub", "a.txt", "b.js"), names(dialog));
    }

    @Test
    public void cancelledPickReachesNothing() throws Exception {
        FileDialog dialog = openPicker();
        // Back leaves RESULT_CANCELED, and ActActivity then never calls notifyAboutNewFile.
        dialog.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertNull(returnToActivity(dialog));
    }
}
