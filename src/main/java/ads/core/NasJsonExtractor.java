/*
 * A single shared pe function that casts its argument to JSONObject and returns its "nas" string;
 * optString gives an empty string when the key is absent.
 */
package ads.core;

import com.google.android.gms.internal.ads.hc;
import com.google.android.gms.internal.ads.pe;

import java.util.List;

import org.json.JSONObject;

public final class NasJsonExtractor implements pe {
    public static final pe nasExtractor = new NasJsonExtractor();

    @Override
    public final Object apply(Object obj) {
        String nasString;
        List<String> list = hc.y;
        nasString = ((JSONObject) obj).optString("nas");
        return nasString;
    }
}
