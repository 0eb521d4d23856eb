// Stand-in for the Cauly SDK's CaulyAdInfoBuilder.
package com.fsn.cauly;

public final class CaulyAdInfoBuilder {
    private final String appCode;

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    /**
     * The effect is ignored here, while the Cauly builder keeps it in the ad info.
     */
    public CaulyAdInfoBuilder effect(String effect) {
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode);
    }
}
