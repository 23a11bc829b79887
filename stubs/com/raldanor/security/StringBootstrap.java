// Stand-in for the runtime of the framework's string protection, which is not part of this module.
// It decodes nothing: each sealed string reads "sealed:" followed by its key.
package com.raldanor.security;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public final class StringBootstrap {
    private StringBootstrap() {
    }

    public static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String sealed, int key) {
        return new ConstantCallSite(MethodHandles.constant(String.class, "sealed:" + key));
    }
}
