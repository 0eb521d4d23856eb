/*
 * Holds upgrade-dialog state: purchase and showing flags, a VideoAd, and an optional Timer, plus
 * userType, which classifies the user from AppPreferences. Both constructors leave every field at
 * its default, apart from the VideoAd.
 */
package app.dialog;

import app.ads.VideoAd;
import app.bus.AppPreferences;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.util.Timer;

public final class UpgradeManager {
    /**
     * volatile makes a write visible to every thread that reads it.
     */
    public static volatile UpgradeManager instance;
    public static final Companion companion = new Companion(null);
    public VideoAd billingStatus = new VideoAd();
    public boolean purchased;
    public boolean isShowing;
    /**
     * stopTimer cancels and purges this timer but leaves the field set.
     */
    public Timer timer;

    static {
        ((ClassReference) Reflection.getOrCreateKotlinClass(UpgradeManager.class)).getSimpleName();
    }

    public UpgradeManager() {
    }

    /**
     * A stored free-premium date wins over premium, so a user with both is type 2; the result is
     * always 1, 2 or 3.
     */
    public final int userType() {
        return AppPreferences.getInstance().hasFreePremiumExpDate() ?
                2 : AppPreferences.getInstance().isPremium() ? 3 : 1;
    }

    /**
     * A null timer is skipped and any exception swallowed, so calling this twice, or before a
     * timer exists, is harmless.
     */
    public final void stopTimer() {
        try {
            Timer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }
            Timer timer2 = this.timer;
            if (timer2 != null) {
                timer2.purge();
            }
        } catch (Throwable ignored) {
        }
    }

    public UpgradeManager(DefaultConstructorMarker marker) {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
