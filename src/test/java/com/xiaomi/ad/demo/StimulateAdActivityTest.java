/*
 * Robolectric tests that drive the app's launcher activity through one load-and-show cycle of
 * download-incentive ads, using the AdWorkerFactory shown here. Each test sets the static
 * AdWorkerFactory.stimulateAdCount, clicks the load button and drains the main looper so that the
 * worker's posted answer runs. It then clicks show and checks the two containers, the show
 * button's enabled state and the messages logged under the tag "StimulateAdActivity".
 */
package com.xiaomi.ad.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.xiaomi.ad.mimo.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as its launcher does; {@link #launch} is also how the README starts it here. */
@RunWith(RobolectricTestRunner.class)
public class StimulateAdActivityTest {

    /**
     * Takes the launch intent's component class name, loads it, and narrows it with asSubclass,
     * which throws ClassCastException if that class is not an Activity; setup() takes the activity
     * through create, start and resume before any test step.
     */
    private ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, intent).setup();
    }

    private Activity loadAds(ActivityController<? extends Activity> controller, int count) {
        // The worker reads this static only inside its posted answer, so it must be set before the
        // looper is idled; it also stays set for later tests in the same JVM.
        AdWorkerFactory.stimulateAdCount = count;
        Activity activity = controller.get();
        activity.findViewById(R.id.load).performClick();
        // Without this idle the worker's answer stays queued, onAdLoaded never reaches the
        // activity, and the show button stays disabled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private List<String> logs() {
        List<String> messages = new ArrayList<String>();
        // Only this tag is read, so log output from other classes cannot affect the assertions on
        // messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StimulateAdActivity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void loadThenShowFillsBothContainersAndDestroyRecycles() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        assertTrue(controller.get() instanceof StimulateAdActivity);
        assertFalse(controller.get().findViewById(R.id.show).isEnabled());

        // Three ads are loaded but only two containers exist, so each container is expected to get
        // one ad, and show turns itself off after use.
        Activity activity = loadAds(controller, 3);
        assertTrue(activity.findViewById(R.id.show).isEnabled());
        activity.findViewById(R.id.show).performClick();

        ViewGroup container1 = activity.findViewById(R.id.container1);
        ViewGroup container2 = activity.findViewById(R.id.container2);
        assertEquals(1, container1.getChildCount());
        assertEquals(1, container2.getChildCount());
        assertFalse(activity.findViewById(R.id.show).isEnabled());

        // Destroying the activity is expected to recycle its workers, and the worker's recycle
        // removes any shown view from its container.
        controller.pause().stop().destroy();
        assertEquals(0, container1.getChildCount());
        assertEquals(0, container2.getChildCount());
    }

    @Test
    public void loadOfOneFillsOnlyTheFirstContainer() throws Exception {
        // A count of one gives a single ad, so only the first container can be filled.
        Activity activity = loadAds(launch(), 1);
        activity.findViewById(R.id.show).performClick();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container1)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container2)).getChildCount());
    }

    @Test
    public void loadWithNoAdsLeavesShowDisabled() throws Exception {
        Activity activity = loadAds(launch(), 0);
        assertFalse(activity.findViewById(R.id.show).isEnabled());
        // The worker reports "no ads" when the count is zero or less, and the activity is expected
        // to log it with the "onAdFailed : " prefix.
        assertTrue(logs().contains("onAdFailed : no ads"));
    }

    @Test
    public void rewardIsLoggedOnlyOnce() throws Exception {
        Activity activity = loadAds(launch(), 1);
        activity.findViewById(R.id.show).performClick();
        ViewGroup container1 = activity.findViewById(R.id.container1);
        container1.getChildAt(0).performClick();
        container1.getChildAt(0).performClick();

        List<String> logs = logs();
        // The worker calls onStimulateSuccess on every click of a download-incentive ad, so a
        // single logged reward means the activity ignores any reward after the first.
        assertEquals(2, logs.stream().filter("onAdClick"::equals).count());
        assertEquals(1, logs.stream().filter("onStimulateSuccess"::equals).count());
    }

    @Test
    public void destroyBeforeAnyLoadDoesNotFail() throws Exception {
        // The activity is destroyed before anything has loaded, so the worker's recycle runs with
        // no shown view and an empty ad list.
        launch().pause().stop().destroy();
    }
}
