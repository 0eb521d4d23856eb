package app.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.music.DateUtils;
import com.dravador.musicat.R;

/**
 * A popup native ad with the close/quit dialog that shows it, a banner under it and the quit
 * countdown. Subclasses load the ad into binding().adContainer and report through listener.
 */
public abstract class BaseAd {
    public final String name;
    public final String unitId;
    public boolean loaded;
    public AdListener2 listener;
    public boolean quitMode;
    public long lastDismissTime;
    public long loadedAt;
    public AlertDialog dialog;
    public CountDownTimer countdownTimer;
    public final BannerAd banner = new BannerAd();
    public Binding binding;

    public BaseAd(String name, String unitId) {
        this.name = name;
        this.unitId = unitId;
    }

    public abstract void loadAd(Activity activity);

    /** Starts a load that reports to l; the popup view is built on the first call. */
    public void hideVideoStatus(Activity activity, AdListener2 l) {
        this.listener = l;
        if (binding == null) binding = new Binding(activity);
        loadedAt = DateUtils.currentTimeSeconds();
        loadAd(activity);
    }

    public void reload(Activity activity) {
        hideVideoStatus(activity, listener);
    }

    public final Binding binding() {
        return binding;
    }

    public final Binding getBinding() {
        return binding;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = null;
        banner.destroy();
        if (dialog != null) dialog.dismiss();
        dialog = null;
        listener = null;
        loaded = false;
    }

    public final void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Shows the seconds left on the quit button, or its label once the count is over. */
    public final void updateCountdown(long secs) {
        Button button = dialog == null ? null : dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) button.post(new QuitCountdownRunnable(secs, button, this));
    }

    public final void onCountdownTick(long secs) {
        updateCountdown(secs);
    }

    public final void onCountdownFinished() {
        updateCountdown(0L);
    }

    public final void onCountdownFailed() {
        updateCountdown(0L);
    }

    /** The popup's views (layout ad_popup). */
    public static final class Binding {
        public final ScrollView root;
        public final ScrollView scrollView;
        public final FrameLayout adContainer;
        public final TextView videoStatus;

        public Binding(Activity activity) {
            root = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.ad_popup, null);
            scrollView = root;
            adContainer = root.findViewById(R.id.ad_container);
            videoStatus = root.findViewById(R.id.video_status);
        }
    }
}
