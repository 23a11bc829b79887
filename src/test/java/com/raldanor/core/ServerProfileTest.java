package com.raldanor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.OptionalInt;
import org.junit.jupiter.api.Test;

final class ServerProfileTest {
    @Test
    void intPropertyReadsTheNamedPropertyOrFallsBack() {
        ServerProfile profile = new ServerProfile(OptionalInt.empty(), Map.of("a", "7", "b", "-3"));
        assertEquals(-3, profile.intProperty("b", 0));
        assertEquals(5, profile.intProperty("c", 5));
    }
}
