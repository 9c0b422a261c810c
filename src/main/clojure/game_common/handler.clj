;; The executor the RPC servers run calls on. Calls that carry arguments go to the bucket their
;; first argument picks, so calls about one thing run one after another in order; others are
;; spread over the buckets.
(ns game-common.handler
  (:require [game-lobby.util :refer [prefix-thread-factory]])
  (:import (cn.leancloud.push.common.concurrent ArgumentsAwareCallable ArgumentsAwareRunnable
                                                DisruptorBasedThreadPoolExecutor ThreadPoolSelector)
           (java.util.concurrent.atomic AtomicLong)))

(defn- arguments-key [arguments]
  (if (sequential? arguments) (first arguments) arguments))

(defn arguments-selector [pool-count]
  (let [counter (AtomicLong.)
        select (fn [task]
                 (let [arguments (cond (instance? ArgumentsAwareRunnable task) (.getArguments ^ArgumentsAwareRunnable task)
                                       (instance? ArgumentsAwareCallable task) (.getArguments ^ArgumentsAwareCallable task))]
                   (if (some? arguments)
                     (mod (hash (arguments-key arguments)) pool-count)
                     (mod (.getAndIncrement counter) pool-count))))]
    (reify ThreadPoolSelector
      (selectCallable [_ callable] (select callable))
      (selectRunnable [_ runnable] (select runnable)))))

;; Eight single-threaded buckets, each with a ring of 1024 slots (a power of two, as Disruptor needs).
(defonce rpc-executor
  (DisruptorBasedThreadPoolExecutor. 8 1024 (prefix-thread-factory "rpc-executor-")
                                     (arguments-selector 8) nil))
