package com.raldanor.core;

import java.util.Map;
import java.util.OptionalInt;

public final class ServerProfile {
    private final OptionalInt clientVersion;
    private final Map<String, String> properties;

    public ServerProfile(OptionalInt clientVersion, Map<String, String> properties) {
        this.clientVersion = clientVersion;
        this.properties = Map.copyOf(properties);
    }

    public OptionalInt clientVersion() {
        return clientVersion;
    }

    public int intProperty(String name, int fallback) {
        String value = properties.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }
}
