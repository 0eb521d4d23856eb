/*
 * Base for ad controllers that holds the candidate ad units for four slots (banner, fullpage,
 * video and popup). Each unit carries a network tag, a unit id and a weight read from remote
 * config when the object is built. pickAd chooses one unit from a list, either by index or at
 * random in proportion to weight, and falls back to the first unit on a bad index or an error.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bus.RemoteConfigManager;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class WeightedAdSource {
    public final List<AdUnit> banners;
    public final List<AdUnit> fullpages;
    public final List<AdUnit> popups;
    public final List<AdUnit> videos;

    /**
     * Weights are read once here and cast from long to int into final fields, so an existing
     * instance keeps the weights it was built with.
     */
    public WeightedAdSource() {
        this.banners = CollectionsKt.listOf(new AdUnit[]{new AdUnit("admob", "YOUR_ADMOB_BANNER_UNIT_ID", (int) RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_weight_banner_admob")), new AdUnit("cauly", "YOUR_CAULY_APP_CODE", (int) RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_weight_banner_cauly"))});
        this.fullpages = CollectionsKt.listOf(new AdUnit[]{new AdUnit("admob", "YOUR_ADMOB_FULLPAGE_UNIT_ID", (int) RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_weight_fullpage_admob")), new AdUnit("cauly", "YOUR_CAULY_APP_CODE", (int) RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_weight_fullpage_cauly"))});
        this.videos = CollectionsKt.listOf(new AdUnit("admob", "YOUR_ADMOB_VIDEO_UNIT_ID", (int) RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_weight_video_admob")));
        this.popups = CollectionsKt.listOf(new AdUnit[]{new AdUnit("admob", "YOUR_ADMOB_POPUP_UNIT_ID", (int) RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_weight_popup_admob")), new AdUnit("cauly", "YOUR_CAULY_APP_CODE", (int) RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_weight_popup_cauly"))});
    }

    /**
     * Default-argument helper: when bit 2 of the mask is set, which is ignored and -1 (a weighted
     * random pick) is used; the last argument is not read.
     */
    public static AdUnit pickAd$default(WeightedAdSource source, List list, int which, int mask, Object unused) {
        return source.pickAd(list, (mask & 2) != 0 ? -1 : which);
    }

    // which == -1 picks a unit at random by weight; an out-of-range index falls back to the first unit
    public final AdUnit pickAd(List<AdUnit> list, int which) {
        // Example: weights 3 and 1 give a sum of 4 and a draw from 1 to 4. Draws 1 to 3 stop at
        // the first unit (running total 3), and a draw of 4 stops at the second (total 4).
        try {
            if (which == -1) {
                ArrayList arrayList = new ArrayList<>(list.size());
                Iterator<AdUnit> it = list.iterator();
                while (it.hasNext()) {
                    arrayList.add(Integer.valueOf(it.next().weight));
                }
                Iterator it2 = arrayList.iterator();
                int sum = 0;
                while (it2.hasNext()) {
                    sum += ((Number) it2.next()).intValue();
                }
                // If every weight is 0, the range 1..0 is empty, random throws, and the catch
                // returns the first unit.
                int nextInt = RangesKt.random(new IntRange(1, sum), Random.Default);
                int size = list.size() - 1;
                if (size >= 0) {
                    int index = 0;
                    int total = 0;
                    while (true) {
                        int next = index + 1;
                        total += list.get(index).weight;
                        if (nextInt <= total) {
                            return list.get(index);
                        }
                        if (next > size) {
                            break;
                        }
                        index = next;
                    }
                }
                // Reached only when no running total reaches the draw; the first unit is then
                // used.
                which = 0;
            } else if (which < 0 || which > list.size() - 1) {
                which = 0;
            }
            return list.get(which);
        } catch (Throwable unused) {
            // Any failure falls back to the first unit; with an empty list this get itself throws
            // to the caller.
            return list.get(0);
        }
    }

    /**
     * One candidate: the network tag selects the provider class, unitId is passed to that
     * provider, and weight is the unit's share of the random pick.
     */
    public static final class AdUnit {
        public final String network;
        public final String unitId;
        public final int weight;

        public AdUnit(String network, String unitId, int weight) {
            this.network = network;
            this.unitId = unitId;
            this.weight = weight;
        }
    }
}
