// Stand-in for the Cauly SDK's native ad view: a request gives a blank ad, with no network.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaulyNativeAdView extends FrameLayout {
    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo info) {}

    public void setAdViewListener(CaulyNativeAdViewListener l) {
        listener = l;
    }

    /**
     * Always reports a received ad on the main looper with nothing loaded, where the SDK makes a
     * network request.
     */
    public void request() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onReceiveNativeAd(this, true);
        });
    }

    public void attachToView(ViewGroup parent) {
        if (getParent() == null && parent != null) parent.addView(this);
    }

    public void destroy() {
        listener = null;
    }
}
