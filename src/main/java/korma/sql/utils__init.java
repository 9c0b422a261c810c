/*
 * Loads the Clojure namespace korma.sql.utils into the runtime when the class is initialised. The
 * static block fills every constant, pushes namespace and class-loader bindings, runs load(), and
 * pops those bindings even if loading fails. load() switches to the namespace through
 * clojure.core/in-ns, replaces its metadata, runs a loading step and registers the namespace
 * inside a transaction. It then goes through fourteen vars and, for each one, attaches a metadata
 * map and binds the var's root to a function object. The vars and maps are built in initConstants
 * and shared through static fields, so initConstants must run before load.
 */
package korma.sql;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.Namespace;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

public class utils__init {

/**
 * Reads only static fields, so it depends on initConstants having already filled them; otherwise
 * the first dereference throws a NullPointerException.
 */
public static void load() {
	try {
		((IFn) inNsVar.getRawRoot()).invoke(nsSymbol);
		// in-ns has just created or selected the namespace, so find returns it here; resetMeta
		// swaps its whole metadata map for {:no-doc true} rather than merging into it.
		Namespace.find((Symbol) nsSymbol).resetMeta((IPersistentMap) nsMeta);
		new utils$loading__6706__auto____667().invoke();
		// Any namespace other than clojure.core registers itself in a transaction
		if (!nsSymbol.equals(clojureCoreSymbol)) {
			// nsSymbol names korma.sql.utils, and Symbol equality compares only namespace and
			// name, so this branch always runs for this class.
			LockingTransaction.runInTransaction(new utils$fn__669());
		}
		// Each var gets its metadata (arglists, line, column, file) just before its root is bound,
		// so the var already carries that map when the function object is installed.
		generatedVar.setMeta((IPersistentMap) generatedMeta);
		generatedVar.bindRoot(new utils$generated());
		subQueryVar.setMeta((IPersistentMap) subQueryMeta);
		subQueryVar.bindRoot(new utils$sub_query());
		predVar.setMeta((IPersistentMap) predMeta);
		predVar.bindRoot(new utils$pred());
		funcVar.setMeta((IPersistentMap) funcMeta);
		funcVar.bindRoot(new utils$func());
		funcQVar.setMeta((IPersistentMap) funcQMeta);
		funcQVar.bindRoot(new utils$func_QMARK_());
		predQVar.setMeta((IPersistentMap) predQMeta);
		predQVar.bindRoot(new utils$pred_QMARK_());
		argsQVar.setMeta((IPersistentMap) argsQMeta);
		argsQVar.bindRoot(new utils$args_QMARK_());
		subQueryQVar.setMeta((IPersistentMap) subQueryQMeta);
		subQueryQVar.bindRoot(new utils$sub_query_QMARK_());
		generatedQVar.setMeta((IPersistentMap) generatedQMeta);
		generatedQVar.bindRoot(new utils$generated_QMARK_());
		specialMapQVar.setMeta((IPersistentMap) specialMapQMeta);
		specialMapQVar.bindRoot(new utils$special_map_QMARK_());
		commaSeparatedVar.setMeta((IPersistentMap) commaSeparatedMeta);
		commaSeparatedVar.bindRoot(new utils$comma_separated());
		wrapVar.setMeta((IPersistentMap) wrapMeta);
		wrapVar.bindRoot(new utils$wrap());
		leftAssocVar.setMeta((IPersistentMap) leftAssocMeta);
		leftAssocVar.bindRoot(new utils$left_assoc());
		vconcatVar.setMeta((IPersistentMap) vconcatMeta);
		vconcatVar.bindRoot(new utils$vconcat());
	}
	catch (Throwable undeclared) {
		// rethrow never returns; the surrounding throw only satisfies the compiler, and the
		// original throwable, checked or not, propagates unchanged.
		throw rethrow(undeclared);
	}
}

static {
	// Must come first: the namespace symbol, in-ns var and every var/metadata pair used by load()
	// are assigned here.
	initConstants();
	// Binds the current namespace and class loader thread-locally to this class's own loader, so
	// the function objects created during load resolve through the same loader.
	clojure.lang.Compiler.pushNSandLoader(RT.classForName("korma.sql.utils__init").getClassLoader());
	try {
load();
	}
	finally {
		// Pops the bindings pushed above; the finally keeps the thread's binding stack balanced
		// when load() throws.
		Var.popThreadBindings();
		}
	}

/**
 * Static holders written once by initConstants and null before it runs; each Var field below is
 * paired with the metadata map that load() attaches to it.
 */
public static Var inNsVar;
public static AFn nsSymbol;
public static AFn nsMeta;
public static AFn clojureCoreSymbol;
public static Var generatedVar;
public static AFn generatedMeta;
public static Var subQueryVar;
public static AFn subQueryMeta;
public static Var predVar;
public static AFn predMeta;
public static Var funcVar;
public static AFn funcMeta;
public static Var funcQVar;
public static AFn funcQMeta;
public static Var predQVar;
public static AFn predQMeta;
public static Var argsQVar;
public static AFn argsQMeta;
public static Var subQueryQVar;
public static AFn subQueryQMeta;
public static Var generatedQVar;
public static AFn generatedQMeta;
public static Var specialMapQVar;
public static AFn specialMapQMeta;
public static Var commaSeparatedVar;
public static AFn commaSeparatedMeta;
public static Var wrapVar;
public static AFn wrapMeta;
public static Var leftAssocVar;
public static AFn leftAssocMeta;
public static Var vconcatVar;
public static AFn vconcatMeta;
/**
 * RT.var looks up a var in the named namespace and interns it if absent, so these calls create the
 * korma.sql.utils vars before load() binds them.
 */
public static void initConstants(){inNsVar = RT.var("clojure.core","in-ns");
// The namespace symbol carries {:no-doc true} as its own metadata; nsMeta below is an equal map
// that load() puts on the namespace object.
nsSymbol = (AFn) Symbol.intern(null, "korma.sql.utils").withMeta(RT.map(RT.keyword(null, "no-doc"), Boolean.TRUE));
nsMeta = (AFn) RT.map(RT.keyword(null, "no-doc"), Boolean.TRUE);
clojureCoreSymbol = Symbol.intern(null, "clojure.core");
generatedVar = RT.var("korma.sql.utils","generated");
generatedMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "s"))})), RT.keyword(null, "line"), 9, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
subQueryVar = RT.var("korma.sql.utils","sub-query");
subQueryMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "s"))})), RT.keyword(null, "line"), 12, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
predVar = RT.var("korma.sql.utils","pred");
// pred takes two parameters, so its single arglist tuple is [p args]; func below has the same
// shape as [f args].
predMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "p"), Symbol.intern(null, "args"))})), RT.keyword(null, "line"), 15, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
funcVar = RT.var("korma.sql.utils","func");
funcMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "f"), Symbol.intern(null, "args"))})), RT.keyword(null, "line"), 18, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
funcQVar = RT.var("korma.sql.utils","func?");
funcQMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "m"))})), RT.keyword(null, "line"), 21, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
predQVar = RT.var("korma.sql.utils","pred?");
predQMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "m"))})), RT.keyword(null, "line"), 24, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
argsQVar = RT.var("korma.sql.utils","args?");
argsQMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "m"))})), RT.keyword(null, "line"), 27, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
subQueryQVar = RT.var("korma.sql.utils","sub-query?");
subQueryQMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "m"))})), RT.keyword(null, "line"), 30, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
generatedQVar = RT.var("korma.sql.utils","generated?");
generatedQMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "m"))})), RT.keyword(null, "line"), 33, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
specialMapQVar = RT.var("korma.sql.utils","special-map?");
specialMapQMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "m"))})), RT.keyword(null, "line"), 36, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
commaSeparatedVar = RT.var("korma.sql.utils","comma-separated");
commaSeparatedMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "vs"))})), RT.keyword(null, "line"), 43, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
wrapVar = RT.var("korma.sql.utils","wrap");
wrapMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "v"))})), RT.keyword(null, "line"), 46, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
leftAssocVar = RT.var("korma.sql.utils","left-assoc");
leftAssocMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "vs"))})), RT.keyword(null, "line"), 49, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
vconcatVar = RT.var("korma.sql.utils","vconcat");
// vconcat is the only var here whose single arglist names two parameters other than args, [v1 v2].
vconcatMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[]{Tuple.create(Symbol.intern(null, "v1"), Symbol.intern(null, "v2"))})), RT.keyword(null, "line"), 60, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "korma/sql/utils.clj");
	}

// Rethrows any throwable unchecked
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// The cast is unchecked and erased, so no checked-exception declaration is required and the
	// throwable is thrown as is.
	throw (T) thrown;
}
}
