/*
 * Robolectric tests of XmApi's static ad helpers, run on a plain Activity. Before each test, setUp
 * resets XmApi's private statics by reflection. The tests check that initAD requests the
 * phone-state permission on every call, while it reads settings, copies data and initialises
 * MimoSdk only on the first call. They also cover banner placement and width, and the
 * hide-and-return timers driven by the main looper's clock. Interstitial behaviour is checked by
 * counting messages logged under the tag "XmApi".
 */
package com.xiaomi.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class XmApiTest {

    /**
     * A plain Activity that is rebuilt for each test; the banner is added to this activity's
     * android.R.id.content view.
     */
    private Activity activity;

    /** XmApi keeps its state in statics, which outlive a test: start each one as a new process would. */
    @Before
    public void setUp() throws Exception {
        // These names must match XmApi's private fields, because getDeclaredField throws
        // NoSuchFieldException on a rename and every test would then fail in setup. Setting
        // mFirstLaunch to true lets initAD run its one-time steps again.
        setStatic("mFirstLaunch", true);
        setStatic("mInterstitialNeedShow", false);
        setStatic("mAdInterstitial", null);
        setStatic("mAdBanner", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = XmApi.class.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is how a static field is set by reflection.
        field.set(null, value);
    }

    private static void idle() {
        // idle runs only the tasks that are due now, while idleFor also moves the clock forward so
        // that the delayed banner timers fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private FrameLayout banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This assumes the banner is the last child added to the content view; any view added
        // after it would be picked up instead.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag("XmApi").stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void initReadsSettingsCopiesDataAndInitsSdkOnlyOnce() {
        XmApi.initAD(activity);

        // The permission request is checked again after the second initAD, which shows that it is
        // not part of the one-time work.
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // These ids are read from the settings during init; with two ids the banner gets two
        // slots, as asserted further down.
        assertArrayEquals(new String[] {"YOUR_BANNER_POSITION_ID_1", "YOUR_BANNER_POSITION_ID_2"},
                XmApi.POSITION_ID_BANNER);
        File copied = new File(activity.getExternalFilesDir(null), "sample.dat");
        assertTrue(copied.exists());
        assertEquals("YOUR_APP_ID", MimoSdk.appId);
        assertFalse(MimoSdk.enableUpdate);

        // Each of these values is reset so that, after the second initAD, the test can tell
        // whether the copy, the settings read or the SDK init ran again.
        copied.delete();
        XmApi.APP_ID = "changed";
        MimoSdk.appId = null;
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        XmApi.initAD(second);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("changed", XmApi.APP_ID);
        assertFalse(copied.exists());
        assertNull(MimoSdk.appId);
    }

    @Test
    public void bannerShowsOneAdPerPositionIdWhereItIsPlaced() throws Exception {
        XmApi.initAD(activity);
        XmApi.BANNER_WIDTH = 150F;
        // Each row holds BANNER_POS_V, BANNER_POS_H and the expected gravity: V 0 is top and V 1
        // is bottom, while H 0 is centred, H 1 is left and H 2 is right. For example, {1, 2} gives
        // BOTTOM | RIGHT.
        int[][] cases = {
                {0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL}, {0, 1, Gravity.TOP | Gravity.LEFT},
                {0, 2, Gravity.TOP | Gravity.RIGHT}, {1, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL},
                {1, 1, Gravity.BOTTOM | Gravity.LEFT}, {1, 2, Gravity.BOTTOM | Gravity.RIGHT}};
        for (int[] c : cases) {
            // Clearing the banner makes onLauncherCreate build a fresh one, so banner() reads the
            // view for this case.
            setStatic("mAdBanner", null);
            XmApi.BANNER_POS_V = c[0];
            XmApi.BANNER_POS_H = c[1];
            XmApi.onLauncherCreate(activity);
            idle();

            FrameLayout banner = banner();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
            assertEquals(c[2], params.gravity);
            assertEquals(150, params.width);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // There is one slot per position id, and each slot holds the single ad that its worker
            // answered with.
            assertEquals(2, banner.getChildCount());
            for (int i = 0; i < 2; i++) {
                assertEquals(1, ((ViewGroup) banner.getChildAt(i)).getChildCount());
            }
        }

        setStatic("mAdBanner", null);
        // In portrait the banner spans the whole width, and the BANNER_WIDTH of 150 set above is
        // not used.
        XmApi.IS_PORTRAIT = true;
        XmApi.showBanner();
        idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner().getLayoutParams().width);
    }

    @Test
    public void bannerHidesAndComesBackByTimersAndAfterAClick() {
        XmApi.initAD(activity);
        // The banner shows for 5000 ms, hides for 3000 ms, then shows again; a click hides it for
        // 2000 ms.
        XmApi.BANNER_SHOW_TIME_AUTO = 5000;
        XmApi.BANNER_DISAPPEAR_TIME_AUTO = 3000;
        XmApi.BANNER_DISAPPEAR_TIME_CLICK = 2000;
        XmApi.showBanner();
        idle();
        FrameLayout banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        idleFor(5000);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        idleFor(3000);
        assertEquals(View.VISIBLE, banner.getVisibility());

        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        idleFor(2000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The reload after the click must replace the ad and not add a second one; the worker's
        // show removes the view it showed before.
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void interstitialShowsOnLoadOrAtOnceWhenReady() {
        XmApi.initAD(activity);
        // Resuming the launcher alone presents no interstitial, and nothing is logged before the
        // looper runs.
        XmApi.onLauncherResume(activity);
        assertEquals(0, logged("Interstitial Ad Present"));
        XmApi.showInterstitial();
        idle();
        // The first answer is shown as soon as it loads; the second is kept ready.
        assertEquals(2, logged("Interstitial Ad Loaded"));
        assertEquals(1, logged("Interstitial Ad Present"));

        XmApi.showInterstitial();
        // The ready ad is presented at once, before any idle, and the refill load that follows
        // only logs Loaded.
        assertEquals(2, logged("Interstitial Ad Present"));
        idle();
        assertEquals(3, logged("Interstitial Ad Loaded"));
        assertEquals(2, logged("Interstitial Ad Present"));
    }
}
