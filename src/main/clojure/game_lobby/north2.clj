;; Runs the RPC server that exposes the functions in game-lobby.control, wrapped as a component
;; that can be started and stopped. start-rpc-server reads Redis settings from the environment and
;; chooses peer discovery: a no-op broadcaster when a static node list is set, otherwise the
;; Redis-based one. The server gets cluster identity, the shared handler executor and a logging
;; interceptor. NorthRPCComponent holds the running server in its slacker-server field, and start
;; and stop use that field to decide whether to act.
(ns game-lobby.north2
  (:require [game-common.env :as common-env]
            [clojure.tools.logging :as logging]
            [game-common.rpc.server.cluster :as sl]
            [game-common.rpc.discovery.redis-based-broadcaster :refer [create-redis-based-broadcaster]]
            [game-common.rpc.discovery.noop-broadcaster :refer [create-noop-broadcaster]]
            [game-common.handler :as handler]
            [slacker.interceptor :refer :all]
            [game-lobby.control]
            [com.stuartsierra.component :as component]
            [game-common.share :as common-share]
            [game-common.redis :as common-redis]))

(def rpc-logging
  (hash-map
   :before (fn [req]
             (logging/debug (format "%s calling %s"
                          (-> req :client :remote-addr)
                          (:fname req)))
             req)))

(defn- redis-based-broadcaster [redis-spec]
  (create-redis-based-broadcaster redis-spec
                                  common-redis/game-server-sentinel-group
                                  2000))

(defn start-rpc-server [port]
  (let [redis-spec
        {:host (common-env/env :game-server-cluster-rpc-redis-host)
         :port (common-env/int-env :game-server-cluster-rpc-redis-port)
         :timeout-ms (common-env/int-env :game-server-cluster-rpc-redis-timeout 1000)
         :db (common-env/int-env :game-server-cluster-rpc-redis-db 2)
         :password (not-empty (common-env/env :game-server-cluster-rpc-redis-password))}

        ;; a static node list disables redis-based discovery
        broadcaster (if (not-empty (common-env/env :game-lobby-cluster-nodes))
                        (create-noop-broadcaster)
                        (redis-based-broadcaster redis-spec))]
    (sl/start-slacker-server
     [(the-ns 'game-lobby.control)]
     port
     broadcaster
     :cluster {:name (clojure.string/join [(common-env/env :game-server-cluster-name) "/" common-share/cluster-name])
               :node (common-env/env :my-pod-ip)
               :host (sl/detect-rpc-host-ip redis-spec)}
     :server-data {:label (common-env/env :slacker-env)
                   :groups #{}}
     :executor handler/rpc-executor
     :interceptors (interceptors [rpc-logging]))))

(defrecord NorthRPCComponent [slacker-server north-port]
  component/Lifecycle
  (stop [this]
    (if slacker-server
      (do (sl/stop-slacker-server slacker-server 2000)
           ;; Clearing the field lets a later start create a new server.
           (assoc this :slacker-server nil))
      this))
  (start [this]
    (if (nil? slacker-server)
      ;; A missing :disable-north counts as false, so the server starts unless it is turned off.
      (if-not (common-env/boolean-env :disable-north false)
        (assoc this :slacker-server (start-rpc-server north-port))
        this)
      this)))
