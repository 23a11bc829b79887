package com.raldanor.core.protocol;

public record OpcodeDefinition(String name, int opcode) {
}
