package config;

import com.google.firebase.remoteconfig.internal.ConfigContainer;

/** Receives a config value's key with the container it was read from. */
public interface ConfigUpdateHandler {
    void onConfigUpdate(String key, ConfigContainer container);
}
