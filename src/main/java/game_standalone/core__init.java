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

/**
 * Loading this class defines the vars of the game-standalone.core namespace, and the static block
 * runs once per class loader.
 */
public class core__init {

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
    public static Keyword collectorKeyword;

    public static Var beforeShutdown;
    public static AFn beforeShutdownMeta;

    public static Var deployShutdownHook;
    public static AFn deployShutdownHookMeta;

    public static Var mainVar;
    public static AFn mainMeta;
    static {
        // The constants must be interned first, because load() dereferences every one of these
        // static fields.
        initConstants();
        clojure.lang.Compiler.pushNSandLoader(RT.classForName("game_standalone.core__init").getClassLoader());
        try {
            load();
        } finally {
            // This pops the bindings pushed above even when load() throws, so the loading thread
            // gets back its previous namespace and loader.
            Var.popThreadBindings();
        }
    }
    public static void load() {
        try {
        ((IFn)inNs.getRawRoot()).invoke(gameStandaloneCoreSymbol);
        ((IFn)new core$loading__6706__auto____177()).invoke();
        // Both symbols are fixed and differ, so this transaction always runs.
        if(!(gameStandaloneCoreSymbol.equals(clojureCoreSymbol)))
        LockingTransaction.runInTransaction(new core$fn__202());
        // This must be bound before game-application, which invokes it during this same load.
        Var removeUnusedVar = removeUnusedComponents;
        removeUnusedVar.setMeta((IPersistentMap)removeUnusedComponentsMeta);
        removeUnusedVar.bindRoot(new core$remove_unused_components());
        
        Var gameApplicationVar = gameApplication;
        gameApplicationVar.setMeta((IPersistentMap)gameApplicationMeta);
        // This is evaluated once at load, so game-server.core, game-router.core and
        // game-lobby.core must already be loaded. merge lets later maps win on duplicate keys, so
        // lobby wins over router, which wins over server. update applies the fn to the lobby's
        // :collector value and passes nil if that key is absent. If the filtered result is a map,
        // into with cat flattens its entries, e.g. {:a x, :b y} into [:a x :b y]. apply then
        // spreads that vector as alternating key and value arguments to system-map.
        gameApplicationVar.bindRoot(((IFn)apply.getRawRoot()).invoke(systemMap.getRawRoot(), ((IFn)into.getRawRoot()).invoke(PersistentVector.EMPTY, cat.getRawRoot(), ((IFn)removeUnusedComponents.getRawRoot()).invoke(((IFn)merge.getRawRoot()).invoke(gameServerComponents.getRawRoot(), gameRouterComponents.getRawRoot(), ((IFn)update.getRawRoot()).invoke(gameLobbyComponents.getRawRoot(), collectorKeyword, new core$fn__205()))))));
        
        Var beforeShutdownVar = beforeShutdown;
        beforeShutdownVar.setMeta((IPersistentMap)beforeShutdownMeta);
        beforeShutdownVar.bindRoot(new core$before_shutdown());
        
        Var deployShutdownHookVar = deployShutdownHook;
        deployShutdownHookVar.setMeta((IPersistentMap)deployShutdownHookMeta);
        deployShutdownHookVar.bindRoot(new core$deploy_shutdown_hook());
        
        Var mainFnVar = mainVar;
        mainFnVar.setMeta((IPersistentMap)mainMeta);
        mainFnVar.bindRoot(new core$_main());
        
        } catch(Throwable undeclaredThrowable) {
        // This rethrows every throwable as it is, checked ones included, although load() declares
        // none.
        throw rethrow(undeclaredThrowable);
        }
    }
    public static void initConstants() {
        inNs = (Var)RT.var("clojure.core", "in-ns");
        gameStandaloneCoreSymbol = (AFn)Symbol.intern((String)null, "game-standalone.core");
        clojureCoreSymbol = (AFn)Symbol.intern((String)null, "clojure.core");
        removeUnusedComponents = (Var)RT.var("game-standalone.core", "remove-unused-components");
        // This marks the var :private, and line, column and file give its position in
        // game_standalone/core.clj.
        removeUnusedComponentsMeta = (AFn)RT.map(RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create(Symbol.intern((String)null, "comp-map"))
             })), RT.keyword((String)null, "line"), Integer.valueOf(13), RT.keyword((String)null, "column"), Integer.valueOf(1), RT.keyword((String)null, "file"), "game_standalone/core.clj");
        gameApplication = (Var)RT.var("game-standalone.core", "game-application");
        gameApplicationMeta = (AFn)RT.map(RT.keyword((String)null, "line"), Integer.valueOf(19), RT.keyword((String)null, "column"), Integer.valueOf(1), RT.keyword((String)null, "file"), "game_standalone/core.clj");
        apply = (Var)RT.var("clojure.core", "apply");
        systemMap = (Var)RT.var("com.stuartsierra.component", "system-map");
        into = (Var)RT.var("clojure.core", "into");
        cat = (Var)RT.var("clojure.core", "cat");
        merge = (Var)RT.var("clojure.core", "merge");
        gameServerComponents = (Var)RT.var("game-server.core", "game-server-components");
        gameRouterComponents = (Var)RT.var("game-router.core", "game-router-components");
        update = (Var)RT.var("clojure.core", "update");
        gameLobbyComponents = (Var)RT.var("game-lobby.core", "game-lobby-components");
        collectorKeyword = (Keyword)RT.keyword((String)null, "collector");
        beforeShutdown = (Var)RT.var("game-standalone.core", "before-shutdown");
        beforeShutdownMeta = (AFn)RT.map(RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create()
             })), RT.keyword((String)null, "line"), Integer.valueOf(31), RT.keyword((String)null, "column"), Integer.valueOf(1), RT.keyword((String)null, "file"), "game_standalone/core.clj");
        deployShutdownHook = (Var)RT.var("game-standalone.core", "deploy-shutdown-hook");
        deployShutdownHookMeta = (AFn)RT.map(RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create()
             })), RT.keyword((String)null, "line"), Integer.valueOf(36), RT.keyword((String)null, "column"), Integer.valueOf(1), RT.keyword((String)null, "file"), "game_standalone/core.clj");
        mainVar = (Var)RT.var("game-standalone.core", "-main");
        // The arglist [& args] makes -main variadic, so it accepts any number of arguments.
        mainMeta = (AFn)RT.map(RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{
                Tuple.create(Symbol.intern((String)null, "&"), Symbol.intern((String)null, "args"))
             })), RT.keyword((String)null, "line"), Integer.valueOf(39), RT.keyword((String)null, "column"), Integer.valueOf(1), RT.keyword((String)null, "file"), "game_standalone/core.clj");
    }
    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable>RuntimeException rethrow(Throwable throwable)
                                                                                    throws T {
        throw (T)throwable;
    }
}
