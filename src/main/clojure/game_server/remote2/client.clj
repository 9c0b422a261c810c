;; Lazily builds one clustered slacker RPC client, using nippy content, pings every 10, a 3000
;; timeout and a backlog of 2000. On first deref it takes its server list from the
;; :game-lobby-cluster-nodes setting, filtered to "game-lobby.control", and falls back to
;; Redis-based discovery. reload-config! derefs the client, so its first call creates it.
(ns game-server.remote2.client
  (:require [game-common.rpc.client.cluster :refer :all]
            [game-common.rpc.discovery.redis-based-discoverer :refer [create-redis-based-discoverer]]
            [game-common.env :as common-env]
            [game-common.share :as common-share]
            [game-common.redis :as common-redis]
            [game-common.rpc.discovery.env-based-discoverer :as env-discover]))

;; 返回基于 redis 的服务发现
(defn- redis-based-discoverer
  []
  ;; Joins the env cluster name, "/" and the shared cluster name, e.g. "prod" and "lobby" give
  ;; "prod/lobby".
  (let [cluster-name (clojure.string/join [(common-env/env :game-server-cluster-name) "/" common-share/cluster-name])]
    ;; Yields nil when neither a sentinel group nor a Redis host is set, which makes sc throw.
    (when (or common-redis/game-server-sentinel-group (common-env/env :game-server-cluster-rpc-redis-host))
      (create-redis-based-discoverer
        cluster-name
        {:host        (common-env/env :game-server-cluster-rpc-redis-host)
         :port        (common-env/int-env :game-server-cluster-rpc-redis-port)
         :timeout-ms  (common-env/int-env :game-server-cluster-rpc-redis-timeout 2000)
         :db          (common-env/int-env :game-server-cluster-rpc-redis-db 2)
         :password    (-> :game-server-cluster-rpc-redis-password common-env/env not-empty)}
        common-redis/game-server-sentinel-group 5000))))

;; defonce keeps an already-created client when the namespace is reloaded.
(defonce sc
         (delay
           (if-let [discoverer
                    (or
                      (let [cluster-nodes-info (-> :game-lobby-cluster-nodes common-env/env
                                                   (env-discover/cluster-nodes-info-map
                                                     ["game-lobby.control"]))]
                        ;; A nil node map falls through to Redis discovery.
                        (when-not (nil? cluster-nodes-info)
                          (env-discover/create-env-based-discoverer cluster-nodes-info)))
                      (redis-based-discoverer))]
             (clustered-slackerc
               discoverer
               :content-type :nippy :ping-interval 10 :timeout 3000 :backlog 2000)
             (throw (IllegalStateException. "create slacker cluster client for game-router failed")))))

(defn reload-config! []
  (refresh-all-servers @sc))
