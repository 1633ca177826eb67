/*
 * Tests of the rating dialog, the premium window, the delayed ad banner and the warning shown when
 * the camera permission is refused. The rating flow depends on the number of stars: a low rating
 * sends a feedback mail, a high one opens the store, and both clear Application's review flag. The
 * banner depends on static state: UserStatus.PRO_STATUS decides whether an ad helper exists at
 * all, and the banner is only added after a delay that the tests pass by advancing the main
 * looper's clock. PRO_STATUS is reset after each test so later tests start as free users.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.idle;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class RateAdsMessagesTest {

    @After
    public void freeUser() {
        UserStatus.PRO_STATUS = false;
    }

    @Test
    public void lowRatingMailsFeedbackHighRatingOpensTheStore() {
        FullscreenActivity a = TestDevice.start().get();
        // Three stars leaves the dialog on its feedback view, whose send button is clicked next.
        View rate = rate(a, 3);
        // The rating fragment receives the app's version name as its "version" argument.
        assertEquals("version", BuildConfig.VERSION_NAME, ((RateTheAppFragment) a.getSupportFragmentManager()
                .findFragmentByTag("rate")).getArguments().getString("version"));
        rate.findViewById(R.id.send_feedback_now).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The mail subject must contain the app name and the version string asserted here.
        assertTrue(subject, subject.contains(a.getString(R.string.app_name)) && subject.contains("3.24.1"));
        // Sending feedback also clears the review flag.
        assertFalse(Application.getNeedsToSendReview());

        // The flag is set again so the five-star path can be checked on its own.
        Application.setNeedsToSendReview(true);
        // A high rating skips feedback and opens the store URL at once.
        rate(a, 5);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(a.getString(R.string.rateUsURL1), store.getDataString());
        assertFalse(Application.getNeedsToSendReview());

        // After a pause and resume, with the review flag now false, the rate button is gone.
        a.onPause();
        a.onResume();
        assertEquals(View.GONE, a.findViewById(R.id.btn_rate).getVisibility());
    }

    @Test
    public void premiumWindowFromTheGuidesMenuLeadsToTheStore() {
        FullscreenActivity a = TestDevice.start().get();
        a.findViewById(R.id.btn_guides).performClick();
        ListView list = TestDevice.latestDialogList();
        // For a free user the last guide row is "more guides", whatever the row count.
        int last = list.getAdapter().getCount() - 1;
        assertEquals(a.getString(R.string.more_guides), list.getAdapter().getItem(last));
        TestDevice.click(list, last);
        AlertDialog premium = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.premium_features),
                ((TextView) premium.findViewById(android.R.id.message)).getText().toString());
        premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.pro_version_url), shadowOf(a).getNextStartedActivity().getDataString());
        // Opening the store page grants nothing: ads and pro status both stay off.
        assertFalse(UserStatus.adsOff);
        assertFalse(UserStatus.PRO_STATUS);
    }

    @Test
    public void bannerForFreeUsersOnlyAfterItsDelay() {
        FullscreenActivity a = TestDevice.start().get();
        ViewGroup banner = a.findViewById(R.id.ad_banner_layout);
        assertEquals(0, banner.getChildCount());
        // Sixteen seconds of simulated time pass the banner's delay, and an AdView is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The Amazon ads helper exists but is disabled.
        assertTrue(Application.adHelper.mAmazonAds != null && !Application.adHelper.mAmazonAds.enabled());

        // This activity is destroyed before the delay ends, so its pending banner must never be
        // added.
        ActivityController<FullscreenActivity> left = TestDevice.start();   // left before the delay
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, ((ViewGroup) left.get().findViewById(R.id.ad_banner_layout)).getChildCount());

        // For a pro user, no ad helper is created and no banner appears.
        UserStatus.PRO_STATUS = true;
        a = TestDevice.start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(Application.adHelper);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ad_banner_layout)).getChildCount());
    }

    @Test
    public void refusedCameraPermissionShowsItsWarning() {
        // One camera is added but no permission is granted, and the activity is built directly
        // instead of through TestDevice.start, which would grant it.
        TestDevice.addCameras(1);
        FullscreenActivity a = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the preview holds no camera.
        assertNull(FullscreenActivity.preview.getCamera());

        // Robolectric records permission requests but does not answer them, so the denial is
        // delivered by hand.
        a.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        ShowMessageFragment warning = ShowMessageFragment.getFragment();
        assertTrue(warning.getDialog().isShowing());
        ViewGroup messages = warning.getDialog().findViewById(R.id.container);
        // The newest message row in the warning dialog must hold the camera rationale.
        assertEquals(PermissionsManager.getRationale(Manifest.permission.CAMERA),
                ((TextView) messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.mess)).getText().toString());
    }

    /** Opens the rating dialog, gives the stars and sends them; returns the dialog's view. */
    private static View rate(FullscreenActivity a, int stars) {
        // The rate button's click shows the dialog only after the looper is idled, and the
        // fragment is found by its "rate" tag.
        a.findViewById(R.id.btn_rate).performClick();
        idle();
        View root = ((RateTheAppFragment) a.getSupportFragmentManager().findFragmentByTag("rate")).getView();
        ((RatingBar) root.findViewById(R.id.ratingBar)).setRating(stars);
        root.findViewById(R.id.send_text_button).performClick();
        idle();
        return root;
    }
}
