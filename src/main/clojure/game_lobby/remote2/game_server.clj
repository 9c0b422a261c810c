;; Declares remote calls to the game servers' control functions through the slacker cluster client,
;; and a circuit breaker kept in the shared resilience registry. The status, upload-room and
;; client-id calls go to every known server, while the kick goes to one chosen server and runs
;; asynchronously. Each call yields an empty vector when it is unavailable.
(ns game-lobby.remote2.game-server
  (:require [game-common.rpc.client.cluster :refer :all]
            [game-common.resilience-registry :as reg]
            [game-lobby.remote2.game-server-cluster-client :refer [slacker-cluster-client]]
            [resilience.breaker :as breaker]
            [clojure.tools.logging :as logging]))

;; Opens once 40% of the recorded calls fail, judged over the last 50 calls while closed and the
;; last 20 while half-open.
(def ^io.github.resilience4j.circuitbreaker.CircuitBreaker game-server-circuit-breaker
  (breaker/circuit-breaker
    "game-lobby.remote2.game-server/game-server-circuit-breaker"
    {:registry reg/breaker-registry
     :failure-rate-threshold           40.0
     :ring-buffer-size-in-closed-state 50
     :ring-buffer-size-in-half-open-state 20}))

(defremote slacker-cluster-client game-server-status
  game-server.control/game-server-status
  {:grouping-results :vector
   :grouping         :all
   :unavailable-value []})

(defremote slacker-cluster-client request-upload-room
  game-server.control/request-upload-room
  {:grouping :all
   :unavailable-value []})

;; The 5000 timeout caps the wait for each server's online ids.
(defremote slacker-cluster-client online-client-ids
  game-server.control/online-client-ids
  {:grouping-results :vector
   :grouping :all
   :unavailable-value []
   :timeout 5000})

(defremote slacker-cluster-client async-kick-from-room
  game-server.control/async-kick-from-room
  ;; only call the server passed as the first argument, if it is among the known servers
  {:grouping (fn [_ _ [target-server] _ servers]
               [(some #(if (= target-server %) % nil) servers)])
   :unavailable-value []
   :timeout 5000
   :callback (fn [err _] (when err
                           ;; A failed kick is only logged here, and a success is ignored.
                           (logging/warn err "kick peer from room failed")))
   :async? true})
