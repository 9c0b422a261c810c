;; Exercises the lobby's RPC calls to game servers against a real slacker server on port 17301 that
;; serves game-server.control, then checks what the same calls give once that server has stopped.
;; The server's port must match addr and the node list in the test command's environment setting.
;; The shared state is control/rooms, which is reset first and then changed by the kick call. After
;; the stop, repeated failing calls drive gs/game-server-circuit-breaker to OPEN, and the test
;; resets it at the end.
(ns game-lobby.remote2-test
  (:require [clojure.test :refer :all]
            [game-common.rpc.server.cluster :as sl]
            [game-common.rpc.client.cluster :refer [clustered-slackerc]]
            [game-common.rpc.discovery.noop-broadcaster :refer [create-noop-broadcaster]]
            [game-common.rpc.discovery.env-based-discoverer :refer [create-env-based-discoverer]]
            [game-lobby.remote2.game-server :as gs]
            [game-lobby.remote2.game-server-cluster-client :refer [slacker-cluster-client]]
            [game-server.remote2.client]
            [game-server.remote2.control]
            [game-server.control :as control])
  (:import (io.github.resilience4j.circuitbreaker CircuitBreaker$State)))

;; the test command sets GAME_SERVER_CLUSTER_NODES=127.0.0.1:17301
(def ^:private addr "127.0.0.1:17301")

(deftest lobby-calls-game-servers
  (reset! control/rooms {"room-1" #{"c1" "c2"}})
  (let [server (sl/start-slacker-server [(the-ns 'game-server.control)] 17301 (create-noop-broadcaster))]
    (try
      ;; The result has one entry per answering node: one room holding c1 and c2 gives room-count 1
      ;; and client-count 2.
      (is (= [{:startup-id (control/get-server-startup-id) :room-count 1 :client-count 2}] (gs/game-server-status)))
      (is (= ["room-1"] (gs/request-upload-room ["room-1" "room-2"])))
      ;; Only c2 is in a room, so the single node answers ["c2"] and c3 is dropped.
      (is (= [["c2"]] (gs/online-client-ids ["c2" "c3"])))
      (is (true? @(gs/async-kick-from-room addr "room-1" "c1")))
      (is (= #{"c2"} (@control/rooms "room-1")))
      (testing "a failed kick is logged and gives the unavailable value"
        ;; c1 was removed by the kick above, so the server throws and the lobby's call yields []
        ;; instead of true.
        (is (= [] @(gs/async-kick-from-room addr "room-1" "c1"))))
      ;; Nothing listens on loopback port 1, so the connection fails and the call also yields [].
      (is (= [] @(gs/async-kick-from-room "127.0.0.1:1" "room-1" "c2")))
      (testing "the game server's own client picks the server it calls"
        ;; with-redefs swaps the client's delay for one that points at addr; the server runs in
        ;; this JVM, so the remote startup id equals the local one.
        (with-redefs [game-server.remote2.client/sc
                      (delay (clustered-slackerc (create-env-based-discoverer {addr ["game-server.control"]})))]
          (is (= (control/get-server-startup-id) (game-server.remote2.control/get-server-startup-id)))))
      (finally (sl/stop-slacker-server server 1000))))
  (testing "an unreachable server gives [] and its failures open the breaker"
    (is (= [] (gs/game-server-status)))
    ;; Each failed call is recorded by the breaker; 60 failures must reach its failure threshold,
    ;; or the next assertion fails.
    (dotimes [_ 60] (gs/online-client-ids ["c2"]))
    (is (= CircuitBreaker$State/OPEN (.getState gs/game-server-circuit-breaker)))
    ;; Returns the breaker to CLOSED so later tests using gs are not rejected at once.
    (.reset gs/game-server-circuit-breaker)))
