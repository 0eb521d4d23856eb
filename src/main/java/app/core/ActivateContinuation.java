/*
 * Continuation run after a Void task succeeds: when resetCache is set it replaces the cache
 * client's cachedContainerTask with a completed task holding the container. In every case it
 * returns a completed task holding that same container.
 */
package app.core;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.util.Objects;

import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

public final class ActivateContinuation implements SuccessContinuation {
    public final ConfigCacheClient configManager;
    public final boolean resetCache;
    public final ConfigContainer container;

    public ActivateContinuation(ConfigCacheClient configManager, boolean resetCache, ConfigContainer container) {
        this.configManager = configManager;
        this.resetCache = resetCache;
        this.container = container;
    }

    @Override
    public Task then(Object obj) {
        ConfigCacheClient configManager = this.configManager;
        boolean resetCache = this.resetCache;
        ConfigContainer container = this.container;
        Void unused = (Void) obj;
        Objects.requireNonNull(configManager);
        // The swap happens only when resetCache is true, and it is done under configManager's
        // monitor so it is ordered with any other block synchronized on the same client.
        if (resetCache) {
            synchronized (configManager) {
                configManager.cachedContainerTask = Tasks.forResult(container);
            }
        }
        return Tasks.forResult(container);
    }
}
