;; Declares a remote call that logs the server address it was grouped under and returns it.
(ns game-server.remote2.control
  (:require [game-server.remote2.client :refer [sc]]
            [game-common.rpc.client.cluster :refer :all]
            [clojure.tools.logging :as logging]))

(defremote2 get-server-startup-id [] game-server.control
  :grouping-results :single
  :grouping [[server-addr] _ _]
  ;; The body echoes back server-addr, taken from the grouping vector.
  (logging/debug (format "get server startup id for %s" server-addr))
  server-addr)
