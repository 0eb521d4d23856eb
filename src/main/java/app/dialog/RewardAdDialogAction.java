/*
 * Extends the free-premium expiry stored in AppPreferences by a remotely configured number of
 * minutes, then shows a Material dialog with the reward amount and the new expiry date.
 */
package app.dialog;

import android.app.Activity;

import app.bus.AppPreferences;
import app.bus.DialogButtonClickListener;
import app.bus.RemoteConfigManager;
import app.music.DateUtils;
import app.bus.AppEnvironment;
import com.dravador.musicat.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.concurrent.TimeUnit;

public final class RewardAdDialogAction extends Lambda implements Function0 {
    public final Activity activity;

    public RewardAdDialogAction(Activity activity2) {
        super(0);
        this.activity = activity2;
    }

    @Override
    public Object invoke() {
        long baseTime;
        AppPreferences appPreferences = AppPreferences.getInstance();
        // A stored expiry in the future makes the reward count from now; otherwise it counts from
        // the parsed stored expiry. With a 30-minute reward and a 12:00 base, the new expiry is
        // 12:30.
        if (DateUtils.isInFuture(appPreferences.getExpDateFreePremium())) {
            baseTime = System.currentTimeMillis();
        } else {
            String expDateFreePremium2 = appPreferences.getExpDateFreePremium();
            try {
                baseTime = DateUtils.DATE_FORMAT.parse(expDateFreePremium2).getTime();
            } catch (Exception ignored) {
                // An unparsable or empty stored date makes the base 0, the epoch, so the new
                // expiry is the epoch plus the reward.
                baseTime = 0;
            }
        }
        // Reward length comes from the remote config key ad_video_reward_mins, which is read again
        // below for the message.
        long rewardMins = RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_video_reward_mins");
        long millis = TimeUnit.MINUTES.toMillis(rewardMins) + baseTime;
        String newExpDate;
        try {
            newExpDate = DateUtils.DATE_FORMAT.format(Long.valueOf(millis));
        } catch (Exception ignored) {
            // A formatting failure stores an empty expiry.
            newExpDate = "";
        }
        // The messages below read the expiry back after this write, so they show the new date.
        appPreferences.expDateFreePremium.setValue(appPreferences, AppPreferences.properties[5], newExpDate);
        String rewardMessage = AppEnvironment.getInstance().getFormattedString(R.string.upgrade_free_ad_reward_msg,
                RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_video_reward_mins"));
        String expDateMessage = AppEnvironment.getInstance().getFormattedString(R.string.upgrade_free_premium_exp_date,
                appPreferences.getExpDateFreePremium());
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme);
        // Both messages share one dialog, separated by a blank line, with
        // DialogButtonClickListener.POSITIVE on the OK button.
        String line = rewardMessage + "\n\n" + expDateMessage;
        builder.setMessage(line);
        builder.setPositiveButton(R.string.dialog_ok, DialogButtonClickListener.POSITIVE);
        builder.show();
        return Unit.INSTANCE;
    }
}
