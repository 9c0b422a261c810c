package manifold;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class debug__init
{
  public static Var const__0;
  public static AFn const__1;
  public static AFn const__2;
  public static Var const__3;
  public static AFn const__10;
  public static Var const__11;
  public static AFn const__15;
  public static Var const__16;
  public static AFn const__19;
  
  static
  {
    // The constants must exist before load() reads them.
    __init0();
    clojure.lang.Compiler.pushNSandLoader(RT.classForName("manifold.debug__init").getClassLoader());
    try
    {
      load();
    }
    finally
    {
      // Runs even when load() fails, so the bindings pushed just before are always removed from
      // this thread.
      Var.popThreadBindings();
    }
  }
  
  public static void load()
  {
    try
    {
      ((IFn)const__0.getRawRoot()).invoke(const__1);
      ((IFn)new debug$loading__6706__auto____21106()).invoke();
      // Both symbols are fixed in __init0 and differ, so the transaction always runs.
      if (!((Symbol)const__1).equals(const__2)) {
        LockingTransaction.runInTransaction((Callable)new debug$fn__21108());
      }
      // Marked dynamic before its root is bound, so callers can rebind it per thread. The root
      // default is true.
      Var enabledVar = const__3.setDynamic(true);
      // Metadata holds the source position and the dynamic flag and is set before the value.
      enabledVar.setMeta((IPersistentMap)const__10);
      enabledVar.bindRoot(Boolean.TRUE);
      Var enableVar = const__11;
      enableVar.setMeta((IPersistentMap)const__15);
      enableVar.bindRoot(new debug$enable_dropped_error_logging_BANG_());
      Var disableVar = const__16;
      disableVar.setMeta((IPersistentMap)const__19);
      disableVar.bindRoot(new debug$disable_dropped_error_logging_BANG_());
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
  
  public static void __init0()
  {
    const__0 = (Var)RT.var("clojure.core", "in-ns");
    const__1 = (AFn)Symbol.intern(null, "manifold.debug");
    const__2 = (AFn)Symbol.intern(null, "clojure.core");
    const__3 = (Var)RT.var("manifold.debug", "*dropped-error-logging-enabled?*");
    const__10 = (AFn)RT.map(new Object[] { RT.keyword(null, "dynamic"), Boolean.TRUE, RT.keyword(null, "line"), Integer.valueOf(3), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "manifold/debug.clj" });
    const__11 = (Var)RT.var("manifold.debug", "enable-dropped-error-logging!");
    // The arglists entry holds one empty vector: the function takes no arguments.
    const__15 = (AFn)RT.map(new Object[] { RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create() })), RT.keyword(null, "line"), Integer.valueOf(5), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "manifold/debug.clj" });
    const__16 = (Var)RT.var("manifold.debug", "disable-dropped-error-logging!");
    const__19 = (AFn)RT.map(new Object[] { RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create() })), RT.keyword(null, "line"), Integer.valueOf(8), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "manifold/debug.clj" });
  }
}
