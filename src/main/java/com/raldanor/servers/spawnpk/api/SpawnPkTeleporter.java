package com.raldanor.servers.spawnpk.api;

import com.raldanor.api.ScriptContext;

public final class SpawnPkTeleporter {
    private final ScriptContext context;

    public SpawnPkTeleporter(ScriptContext context) {
        this.context = context;
    }
}
