(ns game-common.rpc-test
  (:require [clojure.test :refer :all]
            [game-common.rpc.server.cluster :as sl]
            [game-common.rpc.client.cluster :refer [clustered-slackerc call-cluster defremote]]
            [game-common.rpc.discovery.noop-broadcaster :refer [create-noop-broadcaster]]
            [game-common.rpc.discovery.redis-based-broadcaster :refer [create-redis-based-broadcaster]]
            [game-common.rpc.discovery.redis-based-discoverer :refer [create-redis-based-discoverer]]
            [game-common.rpc.discovery.env-based-discoverer :as env-discover]
            [game-common.handler :as handler]))

(defn echo [x] [:echo x])

(defn fail [] (throw (IllegalStateException. "broken")))

(def ^:private test-ns "game-common.rpc-test")

(defn- static-client [nodes]
  (clustered-slackerc (env-discover/create-env-based-discoverer
                        (env-discover/cluster-nodes-info-map nodes [test-ns]))))

;; A delay, so the client and its discoverer are built on first call. call-cluster forces it.
(def ^:private client (delay (static-client "127.0.0.1:17401")))

;; :all with :vector collects one result per server, hence [[:echo 1]] from the single node.
(defremote client remote-echo game-common.rpc-test/echo {:grouping :all :grouping-results :vector :unavailable-value :none})

(deftest call-through-static-node-list
  (let [server (sl/start-slacker-server [(the-ns 'game-common.rpc-test)] 17401 (create-noop-broadcaster)
                                        :executor handler/rpc-executor)]
    (try
      (is (= [[:echo 1]] (remote-echo 1)))
      (testing "a failed call gives the unavailable value, or the error to an async callback"
        ;; The remote exception fails the only target, so the synchronous call returns :none.
        (is (= :none (call-cluster client test-ns "fail" [] {:unavailable-value :none})))
        (let [err (promise)]
          ;; Dereferencing the future gives :none, while the callback receives the error carrying
          ;; the remote message.
          (is (= :none @(call-cluster client test-ns "fail" [] {:unavailable-value :none :async? true
                                                                  :callback (fn [e _] (deliver err e))})))
          (is (re-find #"broken" (str (.getMessage ^Throwable @err))))))
      (testing "an unknown or unreachable server gives the unavailable value"
        ;; No node lists no.such.ns, so the result list is empty and :none comes back.
        (is (= :none (call-cluster client "no.such.ns" "echo" [1] {:unavailable-value :none})))
        ;; Port 1 is assumed to refuse connections. The single target's failure is rethrown and
        ;; turned into :none.
        (is (= :none (call-cluster (static-client "127.0.0.1:1") test-ns "echo" [1] {:unavailable-value :none}))))
      (finally (sl/stop-slacker-server server 1000)))))

(deftest call-through-redis-discovery
  (let [redis {:host "127.0.0.1" :port 6379}
        server (sl/start-slacker-server [(the-ns 'game-common.rpc-test)] 0 (create-redis-based-broadcaster redis nil 1000)
                                        :cluster {:name "rpc-test"})
        discoverer (create-redis-based-discoverer "rpc-test" redis nil 0)]
    (try
      ;; Gives the broadcaster's first publish, scheduled on another thread, time to reach Redis.
      (Thread/sleep 300)
      (is (= {(:addr server) [test-ns]} (discoverer)))
      (is (= [:echo 2] (call-cluster (clustered-slackerc discoverer) test-ns "echo" [2] {})))
      (finally (sl/stop-slacker-server server 1000)))
    ;; Stopping the server runs its withdraw, which deletes the key, so discovery now finds no
    ;; nodes.
    (is (= {} (discoverer)))))
