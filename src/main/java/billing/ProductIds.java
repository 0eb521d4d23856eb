package billing;

import kotlin.Pair;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Product ids (in-app products and subscriptions)
 */
public final class ProductIds {

    public static final String PREMIUM_MONTHLY = "pu_monthly_01";

    public static final String ADS_REMOVER = "ads_remover";

    /**
     * Product ids paired with their billing type.
     */
    public static final List<Pair<String, String>> PRODUCTS = CollectionsKt.listOf(new Pair[]{
            new Pair<>(ADS_REMOVER, "inapp"),
            new Pair<>(PREMIUM_MONTHLY, "subs")
    });
}
