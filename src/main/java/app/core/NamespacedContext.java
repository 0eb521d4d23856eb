/*
 * Pairs an Android Context with a namespace string; ConfigWriteTask uses the namespace as a file
 * name and locks on the instance while writing.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NamespacedContext {
    public static final Map<String, NamespacedContext> instances = new HashMap<String, NamespacedContext>();
    public final Context context;
    public final String namespace;

    public NamespacedContext(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
    }
}
