;; Starts an RPC server for namespaces, runs its calls on an executor through the interceptors and
;; announces the node to its cluster through a broadcaster.
(ns game-common.rpc.server.cluster
  (:require [slacker.server :as server]
            [clojure.tools.logging :as logging])
  (:import (cn.leancloud.push.common.concurrent ArgumentsAwareRunnable)
           (java.net InetSocketAddress Socket)
           (java.util.concurrent Executor)))

;; With an executor, each call is wrapped in an ArgumentsAwareRunnable carrying its arguments. The
;; selector can then route calls that share a first argument to one bucket. Without an executor,
;; dispatch is nil.
(defn start-slacker-server [namespaces port broadcaster & {:keys [cluster server-data executor interceptors]}]
  (let [host (or (:host cluster) "127.0.0.1")
        server (server/start-slacker-server
                 namespaces port
                 :host host
                 :interceptors interceptors
                 :dispatch (when executor
                             (fn [args run] (.execute ^Executor executor (ArgumentsAwareRunnable. run args)))))
        addr (str host ":" (:port server))]
    (logging/info "rpc server" addr "serving" (map ns-name namespaces))
    (assoc server
      :addr addr
      :withdraw (broadcaster {:cluster (:name cluster) :addr addr
                              :namespaces (mapv (comp str ns-name) namespaces)}))))

;; The node is withdrawn first, so discoverers stop listing it before the server stops answering.
(defn stop-slacker-server [server timeout-ms]
  ((:withdraw server))
  (server/stop-slacker-server server)
  (logging/info "rpc server" (:addr server) "stopped"))

(defn detect-rpc-host-ip
  "The local address this host uses to reach Redis, or 127.0.0.1 when no Redis host is set."
  [{:keys [host port timeout-ms]}]
  (if host
    ;; Connecting to Redis makes the OS choose the outgoing interface. That socket's local address
    ;; is returned. An unreachable host throws once the timeout passes.
    (with-open [socket (Socket.)]
      (.connect socket (InetSocketAddress. ^String host (int (or port 6379))) (int (or timeout-ms 2000)))
      (.getHostAddress (.getLocalAddress socket)))
    "127.0.0.1"))
