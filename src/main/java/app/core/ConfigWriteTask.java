/*
 * Callable that persists a config container to app-private storage. It serializes the container
 * with toString, encodes it as UTF-8, writes it to a file named by the storage client's namespace
 * and returns null.
 */
package app.core;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class ConfigWriteTask implements Callable {
    public final ConfigCacheClient storage;
    public final ConfigContainer container;

    public ConfigWriteTask(ConfigCacheClient storage, ConfigContainer container) {
        this.storage = storage;
        this.container = container;
    }

    @Override
    public Object call() throws IOException {
        ConfigCacheClient storage = this.storage;
        ConfigContainer container = this.container;
        NamespacedContext namespacedContext = storage.storageClient;
        // Locking the NamespacedContext orders writes to the same file; mode 0 (MODE_PRIVATE)
        // truncates and replaces any earlier content.
        synchronized (namespacedContext) {
            FileOutputStream stream = namespacedContext.context.openFileOutput(namespacedContext.namespace, 0);
            try {
                stream.write(container.toString().getBytes("UTF-8"));
            } finally {
                stream.close();
            }
        }
        return null;
    }
}
