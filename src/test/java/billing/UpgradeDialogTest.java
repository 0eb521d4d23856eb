/*
 * Exercises the upgrade dialog of the singleton BillingManager inside a Robolectric activity, with
 * no store able to complete a purchase. Each test connects billing, opens the dialog or the
 * premium gate, taps a button, and then runs the main looper so that posted work finishes before
 * the checks. The checks show that neither the buy button nor the rewarded-video button grants
 * premium. The dialog state is shared across the process, so an after-test hook dismisses whatever
 * dialog is still open.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.bus.AppPreferences;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The upgrade dialog opens; with no store on the host its purchase ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {
    /**
     * Runs after every test, whether it passed or failed, so that a failing test still leaves no
     * dialog showing for the next one.
     */
    @org.junit.After
    public void closeDialog() {
        // The dialog state is one per process; closing lets the next test open it again.
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        // The dismissal posts its callbacks to the main looper, and they take effect only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BillingManager billing = BillingManager.Companion.getInstance();
        // From Java, a Kotlin function type must return Unit, so the callback hands back
        // Unit.INSTANCE and does nothing else.
        billing.startConnection(activity, () -> Unit.INSTANCE);
        billing.showUpgradeDialog(activity, false);
        // The dialog is shown through posted work, so ShadowDialog only sees it after the looper
        // has run.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button buy = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buy.performClick();
        ShadowLooper.idleMainLooper();
        // Once the buy tap ends without payment, the button stays disabled rather than inviting a
        // second tap.
        assertFalse(buy.isEnabled());
        // Both the derived premium flag and the forcePremium field must stay false, so the failed
        // purchase changed neither.
        assertFalse(AppPreferences.getInstance().isPremium());
        assertFalse(AppPreferences.getInstance().forcePremium);
    }

    @Test
    public void premiumGateShowsForUnpaidUser() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BillingManager billing = BillingManager.Companion.getInstance();
        billing.startConnection(activity, () -> Unit.INSTANCE);
        android.view.ViewGroup anchor = activity.findViewById(android.R.id.content);
        // For a user who has not paid, the gate answers false, and the looper idle that follows
        // lets it post its snackbar.
        assertFalse(BillingManager.showPremiumGate(billing, activity, anchor, null, 4));
        ShadowLooper.idleMainLooper();
        // The gate's snackbar tells of the premium feature; its OK opens the upgrade dialog.
        android.view.View bar = anchor.getChildAt(anchor.getChildCount() - 1);
        // The snackbar is the last child added to the content view, and its text must be the
        // need-premium string from the app's resources.
        assertEquals(activity.getString(com.dravador.musicat.R.string.need_premium_feature),
                ((android.widget.TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // Tapping the snackbar's action is how the gate leads on to the upgrade dialog.
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void freePremiumVideoNeverGrantsItsReward() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BillingManager billing = BillingManager.Companion.getInstance();
        billing.startConnection(activity, () -> Unit.INSTANCE);
        // The free-premium expiry is read before the tap, so that a later grant would show up as a
        // changed value.
        String expiry = AppPreferences.getInstance().getExpDateFreePremium();
        billing.showUpgradeDialog(activity, false);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button offers the free premium and must be enabled when a video is loaded.
        Button free = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(free.isEnabled());
        // The stand-in's video is loaded, so the tap shows it; it closes with no reward.
        assertTrue(billing.state.billingStatus.videoAd.isLoading());
        free.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The latest dialog is still this one, so closing it after the video opened no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        // An unchanged expiry and a false premium flag together show that no reward was credited.
        assertEquals(expiry, AppPreferences.getInstance().getExpDateFreePremium());
        assertFalse(AppPreferences.getInstance().isPremium());
    }
}
