;; A client to a cluster of RPC servers found by a discoverer, and macros that define functions
;; calling remote functions on the servers a grouping picks.
(ns game-common.rpc.client.cluster
  (:require [slacker.client :as client]
            [clojure.tools.logging :as logging]
            [game-common.resilience-registry :as reg])
  (:import (io.github.resilience4j.circuitbreaker CircuitBreaker)
           (java.util.concurrent TimeUnit)))

;; Returns a plain map, with no connection opened. The discoverer is called once here to seed
;; :servers. Options arrive as keyword/value pairs, so an odd count throws from hash-map.
(defn clustered-slackerc
  "options: :timeout (ms, default 3000) and :circuit-breaker-name, the breaker in the shared
  registry that every call goes through."
  [discoverer & options]
  (let [options (apply hash-map options)]
    {:discoverer discoverer :options options :servers (atom (discoverer))}))

;; reset! returns the new value, so callers can use the result directly. Each call asks the
;; discoverer again; the Redis discoverer answers from its cache within its interval.
(defn refresh-all-servers [client]
  (reset! (:servers client) ((:discoverer client))))

;; Keeps the addresses listing ns-name. Sorting gives grouping functions a stable order: {"b:1"
;; ["x"], "a:1" ["x" "y"]} with "x" gives ("a:1" "b:1").
(defn- servers-of [client ns-name]
  (sort (for [[addr namespaces] (refresh-all-servers client)
              :when (some #{ns-name} namespaces)]
          addr)))

(defn- call-server [client addr ns-name fname args timeout]
  (if-let [breaker-name (-> client :options :circuit-breaker-name)]
    (let [^CircuitBreaker breaker (.circuitBreaker reg/breaker-registry ^String breaker-name)
          start (System/nanoTime)]
      ;; Permission is taken before the try, so a call the open breaker refuses throws without
      ;; being recorded as an error.
      (.acquirePermission breaker)
      (try (let [result (client/call-remote addr ns-name fname args timeout)]
             (.onSuccess breaker (- (System/nanoTime) start) TimeUnit/NANOSECONDS)
             result)
           (catch Throwable e
             (.onError breaker (- (System/nanoTime) start) TimeUnit/NANOSECONDS e)
             (throw e))))
    (client/call-remote addr ns-name fname args timeout)))

;; The client may be a delay; force unwraps it. The timeout is taken from the call options, then
;; the client's options, then 3000 ms. Without a grouping, one random server is called.
(defn call-cluster [client ns-name fname args {:keys [grouping grouping-results unavailable-value timeout async? callback] :as options}]
  (let [client (force client)
        servers (servers-of client ns-name)
        targets (cond (= :all grouping) servers
                      (fn? grouping) (remove nil? (grouping ns-name fname args options servers))
                      :else (take 1 (shuffle servers)))
        timeout (or timeout (-> client :options :timeout) 3000)
        call (fn []
               ;; Each success is wrapped in a vector, so a nil result survives keep. doall runs
               ;; the calls now, inside the try below or the future. With several targets, a
               ;; failure is logged and skipped. With exactly one target, the failure is rethrown.
               (let [results (doall (keep (fn [addr]
                                            (try [(call-server client addr ns-name fname args timeout)]
                                                 (catch Throwable e
                                                   (logging/warn "calling" addr (str ns-name "/" fname) "failed:" (.getMessage e))
                                                   (when (= 1 (count targets)) (throw e)))))
                                          targets))]
                 ;; Also reached when no server serves ns-name. The throw is caught below and
                 ;; turned into unavailable-value.
                 (cond (empty? results) (throw (ex-info (str "no server available for " ns-name "/" fname) {:servers servers}))
                       ;; :vector gives every successful result in target order. Otherwise the
                       ;; first successful result is returned.
                       (= :vector grouping-results) (mapv first results)
                       :else (ffirst results))))]
    ;; The async path returns a future. The callback receives (nil result) or (error nil), and the
    ;; future then yields the result or unavailable-value.
    (if async?
      (future (try (let [result (call)] (when callback (callback nil result)) result)
                   (catch Throwable e (when callback (callback e nil)) unavailable-value)))
      ;; Synchronous calls swallow every Throwable and return unavailable-value, which is nil when
      ;; not given.
      (try (call) (catch Throwable _ unavailable-value)))))

(defmacro defremote [client fname remote-fn options]
  `(defn ~fname [& args#]
     (call-cluster ~client ~(namespace remote-fn) ~(name remote-fn) (vec args#) ~options)))

(defmacro defremote2
  "Defines fname calling remote-ns/fname through the client sc of the calling namespace. Options
  come as keyword/value pairs; :grouping takes a binding vector [servers args options] and the
  forms after it are the body of the grouping function, which returns the server or servers to
  call."
  [fname params remote-ns & options-then-body]
  ;; Collects keyword/value pairs until the first non-keyword. :grouping stops the scan, so
  ;; everything after its binding vector is body. Example: :timeout 1000 :grouping [s a o] (first
  ;; s) gives {:timeout 1000 :grouping [s a o]} and body ((first s)).
  (let [[options body] (loop [options {} [k v & more :as forms] options-then-body]
                         (cond (= :grouping k) [(assoc options :grouping v) more]
                               (keyword? k) (recur (assoc options k v) more)
                               :else [options forms]))
        bindings (:grouping options)
        options (cond-> (dissoc options :grouping)
                  bindings (assoc :grouping `(fn [_# _# args# options# servers#]
                                               (let [picked# ((fn ~bindings ~@body) servers# args# options#)]
                                                 (if (sequential? picked#) picked# [picked#])))))]
    `(defn ~fname ~params
       ;; The unqualified sc is resolved in the calling namespace. The params vector becomes the
       ;; argument vector, and fname is also the remote function's name.
       (call-cluster ~'sc ~(str remote-ns) ~(str fname) ~params ~options))))
