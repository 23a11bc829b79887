package com.raldanor.api;

import com.raldanor.core.ServerProfile;

public final class ScriptContext {
    private final ServerProfile server;

    public ScriptContext(ServerProfile server) {
        this.server = server;
    }

    public ServerProfile server() {
        return server;
    }
}
