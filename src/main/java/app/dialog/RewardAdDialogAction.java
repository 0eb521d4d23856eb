package app.dialog;

import android.app.Activity;

import app.bus.AppPreferences;
import app.bus.DialogButtonClickListener;
import app.bus.RemoteConfigManager;
import app.music.DateUtils;
import RuntimeFactory.AppContextHolder;
import com.dravador.musicat.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import materialdialog.AlertDialogBuilder;

import java.util.concurrent.TimeUnit;

/**
 * After a rewarded video, sets a new free premium expiry from the remote-config minutes, stores
 * it, and shows a dialog with the reward and the expiry.
 */
public final class RewardAdDialogAction extends Lambda implements Function0 {
    public final Activity activity;

    public RewardAdDialogAction(Activity activity2) {
        super(0);
        this.activity = activity2;
    }

    @Override
    public Object invoke() {
        long baseTime;
        AppPreferences.Companion companion = AppPreferences.Companion;
        AppPreferences appPreferences = companion.get();
        if (DateUtils.isInFuture(appPreferences.getExpDateFreePremium2())) {
            baseTime = System.currentTimeMillis();
        } else {
            String expDateFreePremium2 = appPreferences.getExpDateFreePremium2();
            try {
                baseTime = DateUtils.DATE_FORMAT.parse(expDateFreePremium2).getTime();
            } catch (Exception ignored) {
                // An unparsable stored date falls back to 0, so the new expiry becomes the reward
                // minutes after the epoch.
                baseTime = 0;
            }
        }
        long rewardMins = RemoteConfigManager.Companion.get().getRemoteConfig().getLong("ad_video_reward_mins");
        // For example, 30 reward minutes add 1,800,000 ms to the base time.
        long millis = TimeUnit.MINUTES.toMillis(rewardMins) + baseTime;
        String newExpDate;
        try {
            newExpDate = DateUtils.DATE_FORMAT.format(Long.valueOf(millis));
        } catch (Exception ignored) {
            // If formatting fails, the empty string is stored as the expiry.
            newExpDate = "";
        }
        appPreferences.expDateFreePremium.setValue(appPreferences, AppPreferences.properties[5], newExpDate);
        String rewardMessage = AppContextHolder.get().getString(R.string.upgrade_free_ad_reward_msg,
                RemoteConfigManager.Companion.get().getRemoteConfig().getLong("ad_video_reward_mins"));
        String expDateMessage = AppContextHolder.get().getString(R.string.upgrade_free_premium_exp_date,
                companion.get().getExpDateFreePremium2());
        AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme);
        String line = rewardMessage + "\n\n" + expDateMessage;
        builder.params.message = line;
        builder.setPositiveButton(R.string.dialog_ok, DialogButtonClickListener.positiveInstance);
        builder.show();
        return Unit.INSTANCE;
    }
}
