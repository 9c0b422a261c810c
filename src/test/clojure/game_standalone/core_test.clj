;; Starts the whole standalone application as a component system and drives it over RPC as a game
;; server would: router services at 17101, and the lobby's room-id calls through the game server's
;; client sc. A ServerSocket on 17555 takes the place of the Riemann listener, so reported metrics
;; can be read as text lines. The collector is started on its own from the router's component map
;; and stopped inside the test. Once the system stops, a router call must give the unavailable
;; marker.
(ns game-standalone.core-test
  (:require [clojure.test :refer :all]
            [clojure.java.io :as io]
            [com.stuartsierra.component :as component]
            [game-common.rpc.client.cluster :refer [clustered-slackerc call-cluster]]
            [game-common.rpc.discovery.env-based-discoverer :as env-discover]
            [game-server.remote2.client :refer [sc]]
            [game-router.core]
            [game-standalone.core :as standalone])
  (:import (java.net ServerSocket)))

;; The test command sets the ports: router 17101, lobby 17201, Riemann listener 17555, and
;; GAME_LOBBY_CLUSTER_NODES=127.0.0.1:17201.

(defn- router [fname & args]
  ;; A new client is built on each call, with the router address fixed here rather than read from
  ;; the environment.
  (call-cluster (clustered-slackerc (env-discover/create-env-based-discoverer
                                      (env-discover/cluster-nodes-info-map "127.0.0.1:17101" ["game-router.rpc-service"])))
                "game-router.rpc-service" fname (vec args) {:unavailable-value ::unavailable}))

(defn- lobby [fname & args]
  ;; sc is the game server's shared client, which reaches the lobby through the node list in the
  ;; environment.
  (call-cluster sc "game-lobby.control" fname (vec args) {:unavailable-value ::unavailable}))

;; accept blocks for at most the 10-second timeout set below. doall reads every line of one report
;; before with-open closes the socket.
(defn- read-report [^ServerSocket listener]
  (with-open [socket (.accept listener)]
    (doall (line-seq (io/reader (.getInputStream socket))))))

(deftest standalone-program
  ;; Bound before the system starts so the collector's first report finds a listener.
  (with-open [listener (ServerSocket. 17555 50 (java.net.InetAddress/getLoopbackAddress))]
    (.setSoTimeout listener 10000)
    (let [system (component/start standalone/game-application)]
      (try
        (testing "router services"
          (is (true? (router "upload-game-lobby-status" {:id "lobby-1" :room-count 3})))
          ;; The status sent over RPC is read back directly in this JVM.
          (is (= 3 (:room-count (game-router.status/get-game-lobby-status "lobby-1"))))
          (is (= "demo-app" (:app-id (router "find-app-by-id" "demo-app"))))
          (is (nil? (router "find-app-by-id" "no-such-app")))
          (is (= ["ab" "cd"] (router "fetch-game-server-fingerprints")))
          (is (true? (router "report-metrics" {:online-players 42}))))
        (testing "reported metrics reach the collector, which runs with the router alone"
          ;; The standalone system has no :collector entry.
          (is (nil? (:collector system)))
          (let [collector (component/start (:collector game-router.core/game-router-components))]
            ;; Lines have the form "<prefix>.<name> <value> <unix-seconds>". The pattern wants a
            ;; game-router. prefix and the 42 just reported.
            (is (some #(re-matches #"game-router\..*online-players 42 \d+" %) (read-report listener)))
            (component/stop collector)))
        (testing "a game server locks, commits, reads, extends and deletes a room id at the lobby"
          (is (true? (lobby "lock-global-room-id" "app" "room-9" "p1" "s1")))
          (is (= {:pid "p1" :room-host-server-id "s1"} (lobby "get-global-room-id-lock-info" "app" "room-9")))
          (is (true? (lobby "commit-global-room-id-lock" "app" "room-9" "p1" "s1")))
          (is (true? (lobby "extend-global-room-id-ttl" "app" "room-9" "s1")))
          (is (true? (lobby "delete-global-room-id" "app" "room-9" "s1")))
          ;; Once deleted, the id can be locked again, here by another pid.
          (is (true? (lobby "lock-global-room-id" "app" "room-9" "p2" "s1")))
          (is (true? (lobby "release-global-room-id-lock" "app" "room-9" "p2" "s1"))))
        (finally (component/stop system))))
    ;; The :unavailable-value option makes a failed call return ::unavailable instead of throwing,
    ;; so this shows the router no longer answers.
    (is (= ::unavailable (router "find-app-by-id" "demo-app")))))
