;; Tests environment-setting lookup, the RPC executor's per-argument ordering, and Caffeine expiry
;; from the shared cache helper. The env test relies on the runner setting HOME and
;; GAME_ROUTER_NORTH_PORT=17101, and on the GAME_TEST_UNSET_SETTING variable not existing. The
;; executor test submits 200 tasks that share the first argument "room-1". It waits on a latch and
;; expects them to have run in submission order.
(ns game-common.common-test
  (:require [clojure.test :refer :all]
            [game-common.env :as env]
            [game-common.util :as u]
            [game-common.handler :as handler])
  (:import (cn.leancloud.push.common.concurrent ArgumentsAwareRunnable)
           (com.github.benmanes.caffeine.cache Cache)
           (java.util.concurrent CountDownLatch TimeUnit)))

(deftest env-settings
  ;; :home becomes HOME through name, dash replacement and upper-casing.
  (is (= (System/getenv "HOME") (env/env :home)))
  (is (= "x" (env/env :game-test-unset-setting "x")))
  (is (nil? (env/env :game-test-unset-setting)))
  (is (= 7 (env/int-env :game-test-unset-setting 7)))
  (is (false? (env/boolean-env :game-test-unset-setting false)))
  ;; the test command sets GAME_ROUTER_NORTH_PORT
  (is (= 17101 (env/int-env :game-router-north-port 7101))))

(deftest executor-runs-one-bucket-in-order
  (let [seen (atom []) done (CountDownLatch. 200)]
    (doseq [i (range 200)]
      (.execute handler/rpc-executor
                ;; Every task's first argument is "room-1", so all land in one single-threaded
                ;; bucket and run in order.
                (ArgumentsAwareRunnable. #(do (swap! seen conj i) (.countDown done)) ["room-1" i])))
    (is (.await done 10 TimeUnit/SECONDS))
    (is (= (range 200) @seen))))

(deftest cache-expires-after-write
  (let [^Cache cache (u/get-normal-cache :expire-after-write-millis 100)]
    (.put cache "k" "v")
    (is (= "v" (.getIfPresent cache "k")))
    ;; Sleeping twice the 100 ms expiry makes the entry's removal certain before the second read.
    (Thread/sleep 200)
    (is (nil? (.getIfPresent cache "k")))))
