/*
 * Loads the manifold.debug namespace when the class initializes. Constants are built first, then
 * the namespace and this class's loader are pushed as thread bindings, load runs, and the bindings
 * are popped. load switches into the namespace, runs its loading step and a transaction, then
 * defines a dynamic flag with root value true and two functions.
 */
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
public class debug__init
{
  public static Var inNsVar;
  public static AFn nsSymbol;
  public static AFn clojureCoreSymbol;
  public static Var droppedErrorLoggingEnabledVar;
  public static AFn droppedErrorLoggingEnabledMeta;
  public static Var enableDroppedErrorLoggingVar;
  public static AFn enableDroppedErrorLoggingMeta;
  public static Var disableDroppedErrorLoggingVar;
  public static AFn disableDroppedErrorLoggingMeta;
  
  static
  {
    initConstants();
    // pushNSandLoader pushes thread bindings that the finally block pops, so the binding stack
    // stays balanced even when load throws.
    clojure.lang.Compiler.pushNSandLoader(RT.classForName("manifold.debug__init").getClassLoader());
    try
    {
      load();
    }
    finally
    {
      Var.popThreadBindings();
    }
  }
  
  public static void load()
  {
    try
    {
      ((IFn)inNsVar.getRawRoot()).invoke(nsSymbol);
      new debug$loading__6706__auto____21106().invoke();
      // Both symbols are fixed in initConstants and differ, so the transaction always runs.
      if (!nsSymbol.equals(clojureCoreSymbol)) {
        LockingTransaction.runInTransaction(new debug$fn__21108());
      }
      // The var is marked dynamic before its root is bound, so threads may bind it locally; true
      // is the value seen by any thread with no binding of its own.
      droppedErrorLoggingEnabledVar.setDynamic(true);
      droppedErrorLoggingEnabledVar.setMeta((IPersistentMap)droppedErrorLoggingEnabledMeta);
      droppedErrorLoggingEnabledVar.bindRoot(Boolean.TRUE);
      enableDroppedErrorLoggingVar.setMeta((IPersistentMap)enableDroppedErrorLoggingMeta);
      enableDroppedErrorLoggingVar.bindRoot(new debug$enable_dropped_error_logging_BANG_());
      disableDroppedErrorLoggingVar.setMeta((IPersistentMap)disableDroppedErrorLoggingMeta);
      disableDroppedErrorLoggingVar.bindRoot(new debug$disable_dropped_error_logging_BANG_());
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
  
  public static void initConstants()
  {
    inNsVar = RT.var("clojure.core", "in-ns");
    nsSymbol = Symbol.intern(null, "manifold.debug");
    clojureCoreSymbol = Symbol.intern(null, "clojure.core");
    droppedErrorLoggingEnabledVar = RT.var("manifold.debug", "*dropped-error-logging-enabled?*");
    droppedErrorLoggingEnabledMeta = (AFn)RT.map(new Object[] { RT.keyword(null, "dynamic"), Boolean.TRUE, RT.keyword(null, "line"), 3, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "manifold/debug.clj" });
    enableDroppedErrorLoggingVar = RT.var("manifold.debug", "enable-dropped-error-logging!");
    // The arglists entry is a list holding one empty vector, which records a single zero-argument
    // form; line, column and file point back to the source definition.
    enableDroppedErrorLoggingMeta = (AFn)RT.map(new Object[] { RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create() })), RT.keyword(null, "line"), 5, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "manifold/debug.clj" });
    disableDroppedErrorLoggingVar = RT.var("manifold.debug", "disable-dropped-error-logging!");
    disableDroppedErrorLoggingMeta = (AFn)RT.map(new Object[] { RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create() })), RT.keyword(null, "line"), 8, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "manifold/debug.clj" });
  }
}
