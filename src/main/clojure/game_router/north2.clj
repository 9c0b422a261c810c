;; Starts and stops a Slacker RPC server that exposes the functions of game-router.rpc-service,
;; joined to a named cluster under this pod's IP. Node discovery uses a Redis-based broadcaster
;; unless a static node list is configured, in which case a no-op broadcaster is used.
;; NorthRPCComponent wraps this in the component Lifecycle so a system map controls when the server
;; runs.
(ns game-router.north2
  (:require [clojure.tools.logging :as logging]
            [game-common.rpc.server.cluster :as sl]
            [game-common.rpc.discovery.redis-based-broadcaster :refer [create-redis-based-broadcaster]]
            [game-common.rpc.discovery.noop-broadcaster :refer [create-noop-broadcaster]]
            [slacker.interceptor :refer :all]
            [game-router.rpc-service]
            [game-common.env :as common-env]
            [game-common.handler :as handler]
            [metrics.gauges :refer [defgauge]]
            [com.stuartsierra.component :as component]
            [game-common.redis :as common-redis]))

(def rpc-logging
  {:before
   ;; Logs the caller's address and function name at debug level, then returns the request
   ;; unchanged so the interceptor chain continues.
   (fn [req]
     (logging/debug (format "%s calling %s" (:remote-addr (:client req)) (:fname req)))
     req)})

(defn- redis-based-broadcaster [redis-spec]
  (create-redis-based-broadcaster redis-spec common-redis/game-router-sentinel-group 2000))

(defn start-rpc-server [port]
  ;; Timeout and db fall back to 2000 and 1; an empty password becomes nil through not-empty. The
  ;; same spec is used to detect this node's RPC host IP.
  (let [redis-spec {:host (common-env/env :game-router-cluster-rpc-redis-host)
                    :port (common-env/int-env :game-router-cluster-rpc-redis-port)
                    :timeout-ms (common-env/int-env :game-router-cluster-rpc-redis-timeout 2000)
                    :db (common-env/int-env :game-router-cluster-rpc-redis-db 1)
                    :password (not-empty (common-env/env :game-router-cluster-rpc-redis-password))}
        ;; a static node list means no discovery broadcast is needed
        broadcaster (if (not-empty (common-env/env :game-router-cluster-nodes))
                      (create-noop-broadcaster)
                      (redis-based-broadcaster redis-spec))]
    (sl/start-slacker-server
      [(the-ns 'game-router.rpc-service)]
      port
      broadcaster
      :cluster {:name (common-env/env :game-router-cluster-name) :node (common-env/env :my-pod-ip) :host (sl/detect-rpc-host-ip redis-spec)}
      :server-data {:label (common-env/env :slacker-env) :groups #{}}
      :executor handler/rpc-executor
      :interceptors (interceptors [rpc-logging]))))

(defrecord NorthRPCComponent [slacker-server north-port]
  component/Lifecycle
  (start [this]
    ;; A nil server means not running, so repeated starts reuse the existing server.
    (if (nil? slacker-server)
      ;; A truthy :disable-north value leaves slacker-server nil, so stop will do nothing.
      (if (common-env/env :disable-north false)
        this
        (assoc this :slacker-server (start-rpc-server north-port)))
      this))

  (stop [this]
    (if slacker-server
      (do
        (sl/stop-slacker-server slacker-server 2000)
        ;; Clearing the field lets a later start create a new server.
        (assoc this :slacker-server nil))
      this)))
