/*
 * Exposes the SpawnPk server to scripts as a ServerApi. The constructor builds one teleporter and
 * one loadouts helper from the shared script context, and the accessors return those same
 * instances together with the common API and the context's server profile. The server id and the
 * key of the build property are not literal strings. Each is produced on first use by calling
 * StringBootstrap's bootstrap method through a method handle, and the resulting call site, or the
 * error from linking it, is cached in a slot of Link.cells. Opcode lookups go to the static
 * SpawnPkOpcodes table.
 */
package com.raldanor.servers.spawnpk.api;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.RaldaNorApi;
import com.raldanor.api.server.ServerApi;
import com.raldanor.core.ServerProfile;
import com.raldanor.core.protocol.ServerOpcodeTable;
import com.raldanor.security.StringBootstrap;
import com.raldanor.servers.spawnpk.protocol.SpawnPkOpcodes;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpawnPkApi implements ServerApi {
    private final ScriptContext context;
    private final RaldaNorApi common;
    private final SpawnPkTeleporter teleporter;
    private final SpawnPkLoadouts loadouts;

    public SpawnPkApi(ScriptContext context, RaldaNorApi common) {
        this.context = context;
        this.common = common;
        this.teleporter = new SpawnPkTeleporter(context);
        // The loadouts helper is given the teleporter created on the line above, so the teleporter
        // must be assigned first.
        this.loadouts = new SpawnPkLoadouts(context, teleporter);
    }

    @Override
    public String serverId() {
        return sealedString0();
    }

    @Override
    public ServerProfile profile() {
        return context.server();
    }

    @Override
    public RaldaNorApi common() {
        return common;
    }

    @Override
    public Optional<ServerOpcodeTable> opcodeTable() {
        // Always present, and always the same static table, so every SpawnPkApi instance shares
        // it.
        return Optional.of(SpawnPkOpcodes.OPCODES);
    }

    public int clientVersion() {
        // Falls back to -1 when the profile reports no client version, so a negative result means
        // unknown.
        return profile().clientVersion().orElse(-1);
    }

    public int clientBuild() {
        // The property key comes from sealedString1, and -1 is passed as the default value.
        return profile().intProperty(sealedString1(), -1);
    }

    public SpawnPkTeleporter teleporter() {
        return teleporter;
    }

    public SpawnPkLoadouts loadouts() {
        return loadouts;
    }
    private static String sealedString0() {
        // A null slot means the call site has not been linked yet.
        Link linked = Link.cells.get(0);
        if (linked == null) {
            try {
                // The five arguments match bootstrapType. If linking throws a LinkageError, that
                // error is stored instead, so later calls rethrow it rather than linking again.
                linked = Link.keep(0, Link.site(bootstrapHandle(), MethodHandles.lookup(), "vainshield$string", stringType(), "", 1036114751), null);
            } catch (LinkageError error) { linked = Link.keep(0, null, error); }
        }
        // invokeExact needs a target of exactly type ()String, which Link.site has already
        // checked. Any throwable from the target is rethrown unchanged through Link.pass.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable t) { throw Link.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle, which both string methods share.
        Link linked = Link.cells.get(1);
        if (linked == null) {
            try {
                // Link.failure turns a reflective failure into a LinkageError so it can be cached
                // like any other linkage error.
                linked = Link.keep(1, MethodHandles.lookup().findStatic(StringBootstrap.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException e) { linked = Link.keep(1, null, Link.failure(e)); } catch (LinkageError error) { linked = Link.keep(1, null, error); }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        // This type must match the signature of StringBootstrap.bootstrap exactly, or findStatic
        // throws.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType stringType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }
    private static String sealedString1() {
        // Slot 2 is kept separate from slot 0 so that each string links its own call site once.
        Link linked = Link.cells.get(2);
        if (linked == null) {
            try {
                linked = Link.keep(2, Link.site(bootstrapHandle(), MethodHandles.lookup(), "vainshield$string", stringType(), "", -2044992468), null);
            } catch (LinkageError error) { linked = Link.keep(2, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable t) { throw Link.pass(t); }
    }
    // Caches the linked call sites that resolve protected string constants.
    private static final class Link {
        /**
         * Holds three slots: 0 and 2 for the two string call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Link> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        Link(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Link keep(int cell, Object value, LinkageError error) {
            // Only the first thread's compareAndSet succeeds. A thread that loses the race drops
            // its Link and returns the stored one, so all threads see one value or error per slot.
            cells.compareAndSet(cell, null, new Link(value, error)); return cells.get(cell);
        }
        /**
         * A cached error is thrown again on every access.
         */
        Object get() { if (error != null) { throw error; } return value; }
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try { Object site = bootstrap.invokeWithArguments(args); if (!(site instanceof java.lang.invoke.CallSite)) { throw new ClassCastException(); }
            // args[2] is the requested MethodType. Both this check and the one above throw
            // RuntimeExceptions, which the catch below wraps in BootstrapMethodError.
            if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                // An Error passes through unchanged, and anything else becomes a
                // BootstrapMethodError, which the callers then cache as a LinkageError.
                return site; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
            return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is reused as it is. Otherwise the exception
            // type picks the error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError for any other type.
            if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { failure = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { failure = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { failure = new NoSuchFieldError(e.getMessage()); }
            failure.initCause(e.getCause() == null ? e : e.getCause()); return failure;
        }
        /**
         * The generic throws clause lets a checked throwable escape without being wrapped. The
         * RuntimeException return type is never produced; it only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

}
