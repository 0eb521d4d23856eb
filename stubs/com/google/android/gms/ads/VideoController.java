// Stand-in for AdMob's VideoController.
package com.google.android.gms.ads;

public final class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
