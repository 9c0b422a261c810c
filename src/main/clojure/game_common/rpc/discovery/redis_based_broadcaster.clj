;; Keeps this node registered in Redis under its cluster name: a key per node holding the
;; namespaces it serves, written again every interval and expiring when the node stops doing so.
(ns game-common.rpc.discovery.redis-based-broadcaster
  (:require [game-common.redis :as common-redis]
            [clojure.tools.logging :as logging])
  (:import (java.util.concurrent Executors TimeUnit)
           (redis.clients.jedis.util Pool)))

(defn node-key [cluster-name addr]
  (str "rpc-cluster:" cluster-name ":" addr))

(defn create-redis-based-broadcaster [redis-spec sentinel-group interval-ms]
  (fn [{:keys [cluster addr namespaces]}]
    (let [^Pool pool (common-redis/redis-pool redis-spec sentinel-group)
          k (node-key cluster addr)
          scheduler (Executors/newSingleThreadScheduledExecutor)
          publish #(try (with-open [jedis (.getResource pool)]
                          (.psetex jedis ^String k (long (* 3 interval-ms)) (pr-str namespaces)))
                        (catch Exception e (logging/warn e "register rpc node failed" k)))]
      (.scheduleAtFixedRate scheduler ^Runnable publish 0 (long interval-ms) TimeUnit/MILLISECONDS)
      (fn []
        (.shutdownNow scheduler)
        (try (with-open [jedis (.getResource pool)] (.del jedis ^String k))
             (finally (.close pool)))))))
