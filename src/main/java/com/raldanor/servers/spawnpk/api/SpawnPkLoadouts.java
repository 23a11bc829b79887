package com.raldanor.servers.spawnpk.api;

import com.raldanor.api.ScriptContext;

public final class SpawnPkLoadouts {
    private final ScriptContext context;
    private final SpawnPkTeleporter teleporter;

    public SpawnPkLoadouts(ScriptContext context, SpawnPkTeleporter teleporter) {
        this.context = context;
        this.teleporter = teleporter;
    }
}
