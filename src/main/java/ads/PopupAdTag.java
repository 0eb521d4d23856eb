package ads;

/** Log tag of the popup ad. */
public final class PopupAdTag {
    public static final String TAG = "PopupAd";
}
