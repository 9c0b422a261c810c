;; A discoverer is a function giving the known nodes as {"host:port" [namespace-name ...]}. This
;; one reads the nodes that redis-based broadcasters registered under cluster-name, at most once
;; per interval.
(ns game-common.rpc.discovery.redis-based-discoverer
  (:require [clojure.edn :as edn]
            [game-common.redis :as common-redis]
            [game-common.rpc.discovery.redis-based-broadcaster :refer [node-key]]
            [clojure.tools.logging :as logging])
  (:import (redis.clients.jedis.util Pool)))

(defn- read-nodes [^Pool pool cluster-name]
  (with-open [jedis (.getResource pool)]
    (let [prefix (node-key cluster-name "")]
      (into {} (for [^String k (.keys jedis (str prefix "*"))
                     :let [v (.get jedis k)]
                     :when v]
                 [(subs k (count prefix)) (edn/read-string v)])))))

(defn create-redis-based-discoverer [cluster-name redis-spec sentinel-group interval-ms]
  (let [pool (common-redis/redis-pool redis-spec sentinel-group)
        cache (atom {:at 0 :nodes {}})]
    (fn []
      (let [{:keys [at nodes]} @cache now (System/currentTimeMillis)]
        (if (< (- now at) interval-ms)
          nodes
          (try (:nodes (reset! cache {:at now :nodes (read-nodes pool cluster-name)}))
               (catch Exception e
                 (logging/warn e "discover rpc nodes failed" cluster-name)
                 nodes)))))))
