/*
 * Defines the game-standalone.core namespace when this class loads. The static block first creates
 * every Var, symbol and metadata map in initConstants, then runs load inside a pushed namespace
 * and class-loader binding. load switches to the namespace, attaches metadata to each Var and
 * binds its root function or value. game-application is built at load time by merging the server,
 * router and lobby component maps and handing the result to system-map as key-value arguments.
 */
package game_standalone;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

public class core__init {

    /**
     * Vars are looked up by namespace and name in initConstants; load reads their roots through
     * getRawRoot, so initConstants must run first.
     */
    public static Var inNs;
    public static AFn gameStandaloneCoreSymbol;
    public static AFn clojureCoreSymbol;

    public static Var removeUnusedComponents;
    public static AFn removeUnusedComponentsMeta;

    public static Var gameApplication;
    public static AFn gameApplicationMeta;

    public static Var apply;
    public static Var systemMap;
    public static Var into;
    public static Var cat;
    public static Var merge;
    public static Var gameServerComponents;
    public static Var gameRouterComponents;
    public static Var update;
    public static Var gameLobbyComponents;
    /**
     * Key of the lobby components entry that load rewrites with update before the maps are merged.
     */
    public static Keyword collectorKeyword;

    public static Var beforeShutdown;
    public static AFn beforeShutdownMeta;

    public static Var deployShutdownHook;
    public static AFn deployShutdownHookMeta;

    public static Var mainVar;
    public static AFn mainMeta;
    static {
        initConstants();
        // Pushes thread bindings for the current namespace and loader, so in-ns and the
        // definitions in load act on this namespace.
        clojure.lang.Compiler.pushNSandLoader(RT.classForName("game_standalone.core__init").getClassLoader());
        try {
            load();
        } finally {
            // Pops the bindings in finally, so they are undone even when load throws.
            Var.popThreadBindings();
        }
    }
    public static void load() {
        try {
        ((IFn)inNs.getRawRoot()).invoke(gameStandaloneCoreSymbol);
        new core$loading__6706__auto____177().invoke();
        // The two symbols are interned from different names, so this test passes and the
        // transaction runs.
        if(!(gameStandaloneCoreSymbol.equals(clojureCoreSymbol)))
        LockingTransaction.runInTransaction(new core$fn__202());
        // Each Var gets its metadata before its root is bound, so the arglists and source position
        // are already in place when the definition appears.
        removeUnusedComponents.setMeta((IPersistentMap)removeUnusedComponentsMeta);
        removeUnusedComponents.bindRoot(new core$remove_unused_components());
        
        gameApplication.setMeta((IPersistentMap)gameApplicationMeta);
        // Evaluated once, at load. The three component Vars in other namespaces must already hold
        // maps here. merge lets later maps win on duplicate keys, with the lobby map last. into
        // with cat flattens the filtered entries, so {:a A :b B} becomes [:a A :b B]. apply then
        // calls (system-map :a A :b B).
        gameApplication.bindRoot(((IFn)apply.getRawRoot()).invoke(systemMap.getRawRoot(), ((IFn)into.getRawRoot()).invoke(PersistentVector.EMPTY, cat.getRawRoot(), ((IFn)removeUnusedComponents.getRawRoot()).invoke(((IFn)merge.getRawRoot()).invoke(gameServerComponents.getRawRoot(), gameRouterComponents.getRawRoot(), ((IFn)update.getRawRoot()).invoke(gameLobbyComponents.getRawRoot(), collectorKeyword, new core$fn__205()))))));
        
        beforeShutdown.setMeta((IPersistentMap)beforeShutdownMeta);
        beforeShutdown.bindRoot(new core$before_shutdown());
        
        deployShutdownHook.setMeta((IPersistentMap)deployShutdownHookMeta);
        deployShutdownHook.bindRoot(new core$deploy_shutdown_hook());
        
        mainVar.setMeta((IPersistentMap)mainMeta);
        mainVar.bindRoot(new core$_main());
        
        } catch(Throwable undeclaredThrowable) {
        // Checked exceptions pass through as they are, and rethrow never returns, so this throw
        // only satisfies the compiler.
        throw rethrow(undeclaredThrowable);
        }
    }
    public static void initConstants() {
        inNs = RT.var("clojure.core", "in-ns");
        gameStandaloneCoreSymbol = Symbol.intern(null, "game-standalone.core");
        clojureCoreSymbol = Symbol.intern(null, "clojure.core");
        removeUnusedComponents = RT.var("game-standalone.core", "remove-unused-components");
        // Marks the Var private and records one arglist taking a single comp-map argument.
        removeUnusedComponentsMeta = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create(Symbol.intern(null, "comp-map"))
             })), RT.keyword(null, "line"), 13, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "game_standalone/core.clj");
        gameApplication = RT.var("game-standalone.core", "game-application");
        gameApplicationMeta = (AFn)RT.map(RT.keyword(null, "line"), 19, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "game_standalone/core.clj");
        apply = RT.var("clojure.core", "apply");
        systemMap = RT.var("com.stuartsierra.component", "system-map");
        into = RT.var("clojure.core", "into");
        cat = RT.var("clojure.core", "cat");
        merge = RT.var("clojure.core", "merge");
        gameServerComponents = RT.var("game-server.core", "game-server-components");
        gameRouterComponents = RT.var("game-router.core", "game-router-components");
        update = RT.var("clojure.core", "update");
        gameLobbyComponents = RT.var("game-lobby.core", "game-lobby-components");
        collectorKeyword = RT.keyword(null, "collector");
        beforeShutdown = RT.var("game-standalone.core", "before-shutdown");
        // An empty Tuple records a single zero-argument arglist.
        beforeShutdownMeta = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create()
             })), RT.keyword(null, "line"), 31, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "game_standalone/core.clj");
        deployShutdownHook = RT.var("game-standalone.core", "deploy-shutdown-hook");
        deployShutdownHookMeta = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create()
             })), RT.keyword(null, "line"), 36, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "game_standalone/core.clj");
        mainVar = RT.var("game-standalone.core", "-main");
        // The arglist uses & args, so -main accepts any number of arguments.
        mainMeta = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create(Symbol.intern(null, "&"), Symbol.intern(null, "args"))
             })), RT.keyword(null, "line"), 39, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "game_standalone/core.clj");
    }
    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable>RuntimeException rethrow(Throwable throwable)
                                                                                    throws T {
        // Because of erasure, the cast to T is not checked at runtime, so the given throwable is
        // thrown with no ClassCastException.
        throw (T)throwable;
    }
}
