/*
 * Countdown that ticks once a second and hands the owner whole remaining seconds, then tells the
 * owner when the time runs out.
 */
package app.ads;

import android.os.CountDownTimer;

public final class QuitCountdownTimer extends CountDownTimer {
    public final BaseAd owner;

    public QuitCountdownTimer(BaseAd baseAd, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.owner = baseAd;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long remainingMillis) {
        // Integer division drops the remainder, so 4999 ms is reported as 4.
        this.owner.onCountdownTick(remainingMillis / 1000L);
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        this.owner.onCountdownFinished();
    }
}
