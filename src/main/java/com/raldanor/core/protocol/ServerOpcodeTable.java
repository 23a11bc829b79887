package com.raldanor.core.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A server's menu-action opcodes. The name and the inventory widget id are no opcodes, so {@link #all()} leaves them out.
 */
public final class ServerOpcodeTable {
    private final List<OpcodeDefinition> all;

    public ServerOpcodeTable(String name, int inventoryWidgetId, int[] npcOptions, int[] objectOptions,
            int[] groundItemOptions, int[] playerOptions, int takeGroundItem, int[] itemOptions, int buttonClick,
            int toggleButton, int useItem, int dropItem, int itemOnItem, int itemOnNpc, int itemOnObject) {
        List<OpcodeDefinition> all = new ArrayList<>();
        numbered(all, "NPC_OPTION_", npcOptions);
        numbered(all, "OBJECT_OPTION_", objectOptions);
        numbered(all, "GROUND_ITEM_OPTION_", groundItemOptions);
        numbered(all, "PLAYER_OPTION_", playerOptions);
        all.add(new OpcodeDefinition("TAKE_GROUND_ITEM", takeGroundItem));
        numbered(all, "ITEM_OPTION_", itemOptions);
        all.add(new OpcodeDefinition("BUTTON_CLICK", buttonClick));
        all.add(new OpcodeDefinition("TOGGLE_BUTTON", toggleButton));
        all.add(new OpcodeDefinition("USE_ITEM", useItem));
        all.add(new OpcodeDefinition("DROP_ITEM", dropItem));
        all.add(new OpcodeDefinition("ITEM_ON_ITEM", itemOnItem));
        all.add(new OpcodeDefinition("ITEM_ON_NPC", itemOnNpc));
        all.add(new OpcodeDefinition("ITEM_ON_OBJECT", itemOnObject));
        this.all = List.copyOf(all);
    }

    public List<OpcodeDefinition> all() {
        return all;
    }

    private static void numbered(List<OpcodeDefinition> all, String prefix, int[] opcodes) {
        for (int i = 0; i < opcodes.length; i++) {
            all.add(new OpcodeDefinition(prefix + (i + 1), opcodes[i]));
        }
    }
}
