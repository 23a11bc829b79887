package com.raldanor.core.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

final class ServerOpcodeTableTest {
    @Test
    void numbersTheElementsOfEachArrayInOrder() {
        ServerOpcodeTable table = new ServerOpcodeTable("test", 1, new int[] {10, 11}, new int[] {}, new int[] {},
                new int[] {20}, 2, new int[] {30, 31}, 3, 4, 5, 6, 7, 8, 9);
        assertEquals(List.of(
                new OpcodeDefinition("NPC_OPTION_1", 10),
                new OpcodeDefinition("NPC_OPTION_2", 11),
                new OpcodeDefinition("PLAYER_OPTION_1", 20),
                new OpcodeDefinition("TAKE_GROUND_ITEM", 2),
                new OpcodeDefinition("ITEM_OPTION_1", 30),
                new OpcodeDefinition("ITEM_OPTION_2", 31)), table.all().subList(0, 6));
    }
}
