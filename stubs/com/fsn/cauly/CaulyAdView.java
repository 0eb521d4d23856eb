// Stand-in for the Cauly SDK's banner view: setting ad info shows a blank banner, with no network.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class CaulyAdView extends RelativeLayout {
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdViewListener(CaulyAdViewListener l) {
        listener = l;
    }

    public void setAdInfo(CaulyAdInfo info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onReceiveAd(this, true);
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        listener = null;
    }
}
