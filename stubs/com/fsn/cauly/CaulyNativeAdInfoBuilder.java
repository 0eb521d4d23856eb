// Stand-in for the Cauly SDK's CaulyNativeAdInfoBuilder: keeps only the layout to show.
package com.fsn.cauly;

public final class CaulyNativeAdInfoBuilder {
    private final String appCode;

    public CaulyNativeAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyNativeAdInfoBuilder sponsorVisible(boolean visible) { return this; }
    /**
     * Each of these setters drops its argument, including the layout the SDK uses for the native
     * ad.
     */
    public CaulyNativeAdInfoBuilder layoutID(int id) { return this; }
    public CaulyNativeAdInfoBuilder mainImageID(int id) { return this; }
    public CaulyNativeAdInfoBuilder titleID(int id) { return this; }
    public CaulyNativeAdInfoBuilder subtitleID(int id) { return this; }
    public CaulyNativeAdInfoBuilder textID(int id) { return this; }
    public CaulyNativeAdInfoBuilder iconImageID(int id) { return this; }
    public CaulyNativeAdInfoBuilder adRatio(String ratio) { return this; }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode);
    }
}
