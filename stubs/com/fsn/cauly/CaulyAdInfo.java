// Stand-in for the Cauly SDK's CaulyAdInfo (the SDK is not served).
package com.fsn.cauly;

public final class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
