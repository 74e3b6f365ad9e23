/*
 * Builds BackActivity through its full Robolectric lifecycle, then checks three things: the
 * package's launch intent names it, creating it started RegistrationIntentService, and a click on
 * the privacy button starts WebActivity.
 */
package selvirix.xrayclothscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvirix.xrayclothscanner.gcm_notification.RegistrationIntentService;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {

    @Test
    public void launcherRegistersForPushAndOpensThePrivacyPolicy() {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(BackActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // performClick runs the listener at once; the shadow only records the started activity and
        // does not launch it.
        activity.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals(WebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
