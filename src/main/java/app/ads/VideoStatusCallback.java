/*
 * When the native ad's video finishes, writes an ended message into the holder's status text view
 * and then lets the base callback run.
 */
package app.ads;

import android.widget.TextView;

import com.google.android.gms.ads.VideoController;

public final class VideoStatusCallback extends VideoController.VideoLifecycleCallbacks {
    public final AdMobNativeAd holder;

    public VideoStatusCallback(AdMobNativeAd adMobNativeAd) {
        this.holder = adMobNativeAd;
    }

    @Override // com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks
    public void onVideoEnd() {
        this.holder.binding().videoStatus.setText("Video status: Video playback has ended.");
        super.onVideoEnd();
    }
}
