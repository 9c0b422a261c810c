;; Stand-in for the component library (not on Maven Central): only the Lifecycle protocol and a
;; system map whose components start in the order given and stop in reverse order.
(ns com.stuartsierra.component)

(defprotocol Lifecycle
  (start [component])
  (stop [component]))

(extend-protocol Lifecycle
  Object
  (start [this] this)
  (stop [this] this))

(defn- update-components [system ks f]
  (reduce (fn [sys k] (assoc sys k (f (get sys k)))) system ks))

(defrecord SystemMap [order]
  Lifecycle
  (start [this] (update-components this order start))
  (stop [this] (update-components this (reverse order) stop)))

(defn system-map [& keyvals]
  (when-not (even? (count keyvals))
    (throw (IllegalArgumentException. "system-map requires an even number of arguments")))
  (into (->SystemMap (vec (take-nth 2 keyvals))) (apply array-map keyvals)))
