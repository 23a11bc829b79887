/*
 * Defines the SpawnPk opcodes as integer constants, an ordered list of extra menu opcodes, and one
 * ServerOpcodeTable that SpawnPkApi returns from opcodeTable. The table's first argument is a
 * string built during class initialisation by calling StringBootstrap's bootstrap method through a
 * method handle. The call site, or any linking error, is cached in Link.cells. ALL is read from
 * the finished table, so OPCODES must be declared before it.
 */
package com.raldanor.servers.spawnpk.protocol;

import com.raldanor.core.protocol.OpcodeDefinition;
import com.raldanor.core.protocol.ServerOpcodeTable;
import com.raldanor.security.StringBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpawnPkOpcodes {
    public static final int ITEM_ON_GROUND_ITEM = 511;
    public static final int WIDGET_ACTION_TYPE_5 = 646;
    /**
     * An alias, not a separate opcode: it shares the value 646 with WIDGET_ACTION_TYPE_5.
     */
    public static final int TELEPORT_SELECTION = WIDGET_ACTION_TYPE_5;
    public static final int INTERFACE_CLOSE = 200;
    public static final int BANK_ITEM_OPTION_1 = 632;
    public static final int BANK_ITEM_OPTION_5 = 78;
    public static final int BANK_ITEM_OPTION_10 = 867;
    public static final int BANK_ITEM_OPTION_ALL = 431;
    public static final int BANK_ITEM_OPTION_X = 53;
    /**
     * An immutable, ordered list of eight values. TELEPORT_SELECTION needs no entry of its own
     * because it equals WIDGET_ACTION_TYPE_5.
     */
    public static final List<Integer> EXTRA_MENU_OPCODES = List.of(
            WIDGET_ACTION_TYPE_5,
            INTERFACE_CLOSE,
            BANK_ITEM_OPTION_1,
            BANK_ITEM_OPTION_5,
            BANK_ITEM_OPTION_10,
            BANK_ITEM_OPTION_ALL,
            BANK_ITEM_OPTION_X,
            ITEM_ON_GROUND_ITEM);
    /**
     * Built during static initialisation, so a failure to link the string in sealedString0 shows
     * up as an error initialising this class. The remaining arguments are positional, and the
     * empty arrays supply no values for their positions.
     */
    public static final ServerOpcodeTable OPCODES = new ServerOpcodeTable(
            sealedString0(),
            3214,
            new int[] {},
            new int[] {},
            new int[] {},
            new int[] {},
            234,
            new int[] {},
            315,
            169,
            447,
            847,
            870,
            582,
            62);

    /**
     * Works only because it follows OPCODES in source order; declared above it, OPCODES would
     * still be null when all() is called.
     */
    public static final List<OpcodeDefinition> ALL = OPCODES.all();

    /**
     * Private, so the class cannot be instantiated.
     */
    private SpawnPkOpcodes() {
    }
    private static String sealedString0() {
        // Slot 0 holds the call site for the table's string.
        Link linked = Link.cells.get(0);
        if (linked == null) {
            try {
                // Linking errors are stored in the slot so they are not retried.
                linked = Link.keep(0, Link.site(bootstrapHandle(), MethodHandles.lookup(), "vainshield$string", stringType(), "", -437031386), null);
            } catch (LinkageError error) { linked = Link.keep(0, null, error); }
        }
        // The target's type was checked in Link.site, so invokeExact matches it. Other throwables
        // are rethrown unchanged.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable t) { throw Link.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle.
        Link linked = Link.cells.get(1);
        if (linked == null) {
            try {
                linked = Link.keep(1, MethodHandles.lookup().findStatic(StringBootstrap.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException e) { linked = Link.keep(1, null, Link.failure(e)); } catch (LinkageError error) { linked = Link.keep(1, null, error); }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        // This type must match the signature of StringBootstrap.bootstrap, or findStatic throws.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType stringType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }
    // Caches the linked call sites that resolve protected string constants.
    private static final class Link {
        /**
         * Only two slots are needed: one string call site and one bootstrap handle.
         */
        static final AtomicReferenceArray<Link> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        Link(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Link keep(int cell, Object value, LinkageError error) {
            // Only the first publication wins, and every caller returns that stored Link.
            cells.compareAndSet(cell, null, new Link(value, error)); return cells.get(cell);
        }
        /**
         * A cached error is rethrown on every access.
         */
        Object get() { if (error != null) { throw error; } return value; }
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try { Object site = bootstrap.invokeWithArguments(args); if (!(site instanceof java.lang.invoke.CallSite)) { throw new ClassCastException(); }
            // args[2] is the requested type. A target of any other type would make invokeExact
            // fail, so it is rejected here and wrapped below.
            if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                return site; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
            return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the reflective exception type
            // picks the matching error, defaulting to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { failure = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { failure = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { failure = new NoSuchFieldError(e.getMessage()); }
            failure.initCause(e.getCause() == null ? e : e.getCause()); return failure;
        }
        /**
         * Throws any throwable unchecked through generic type erasure. The return type only lets
         * callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

}
