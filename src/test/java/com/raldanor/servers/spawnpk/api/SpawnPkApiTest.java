package com.raldanor.servers.spawnpk.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.raldanor.api.RaldaNorApi;
import com.raldanor.api.ScriptContext;
import com.raldanor.core.ServerProfile;
import com.raldanor.core.protocol.OpcodeDefinition;
import com.raldanor.servers.spawnpk.protocol.SpawnPkOpcodes;

import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import org.junit.jupiter.api.Test;

final class SpawnPkApiTest {
    private static SpawnPkApi api(ServerProfile profile) {
        return new SpawnPkApi(new ScriptContext(profile), new RaldaNorApi());
    }

    private static final SpawnPkApi EMPTY = api(new ServerProfile(OptionalInt.empty(), Map.of()));

    @Test
    void serverIdLinksThroughTheStringBootstrap() {
        assertFalse(EMPTY.serverId().isEmpty());
    }

    @Test
    void clientVersionAndBuildReadTheProfile() {
        SpawnPkApi api = api(new ServerProfile(OptionalInt.of(317), Map.of("sealed:-2044992468", "42")));
        assertEquals(317, api.clientVersion());
        assertEquals(42, api.clientBuild());
        assertEquals(-1, EMPTY.clientVersion());
        assertEquals(-1, EMPTY.clientBuild());
    }

    @Test
    void opcodeTableListsEveryOpcode() {
        assertSame(SpawnPkOpcodes.OPCODES, EMPTY.opcodeTable().orElseThrow());
        assertEquals(List.of(
                new OpcodeDefinition("TAKE_GROUND_ITEM", 234),
                new OpcodeDefinition("BUTTON_CLICK", 315),
                new OpcodeDefinition("TOGGLE_BUTTON", 169),
                new OpcodeDefinition("USE_ITEM", 447),
                new OpcodeDefinition("DROP_ITEM", 847),
                new OpcodeDefinition("ITEM_ON_ITEM", 870),
                new OpcodeDefinition("ITEM_ON_NPC", 582),
                new OpcodeDefinition("ITEM_ON_OBJECT", 62)), SpawnPkOpcodes.OPCODES.all());
    }
}
