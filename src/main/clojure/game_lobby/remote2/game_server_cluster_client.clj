;; The clustered RPC client to the game servers: from the :game-server-cluster-nodes static list,
;; else by the same Redis-based discovery as game-server.remote2.client, which finds the nodes
;; serving game-server.control in that cluster. Calls go through the game server circuit breaker
;; of game-lobby.remote2.game-server.
(ns game-lobby.remote2.game-server-cluster-client
  (:require [game-common.rpc.client.cluster :refer [clustered-slackerc]]
            [game-common.rpc.discovery.env-based-discoverer :as env-discover]
            [game-common.env :as common-env]
            [game-server.remote2.client]))

(defonce slacker-cluster-client
  (delay
    (if-let [discoverer (if-let [nodes (env-discover/cluster-nodes-info-map
                                         (common-env/env :game-server-cluster-nodes) ["game-server.control"])]
                          (env-discover/create-env-based-discoverer nodes)
                          (#'game-server.remote2.client/redis-based-discoverer))]
      (clustered-slackerc discoverer
                          :timeout 3000
                          :circuit-breaker-name "game-lobby.remote2.game-server/game-server-circuit-breaker")
      (throw (IllegalStateException. "create slacker cluster client for game-server failed")))))
