;; Runs the game server, router and lobby components in one process. The lobby map's :collector,
;; set to nil, is merged last, so it replaces the router's and no collector runs here.
(ns game-standalone.core
  (:gen-class)
  (:require [clojure.tools.logging :as logging]
            [com.stuartsierra.component :as component]
            [game-server.core]
            [game-router.core]
            [game-lobby.core]))

(defn- remove-unused-components [comp-map]
  (into {} (remove (comp nil? val) comp-map)))

(def game-application
  (apply component/system-map
         (into [] cat (remove-unused-components
                        (merge game-server.core/game-server-components
                               game-router.core/game-router-components
                               (update game-lobby.core/game-lobby-components :collector (fn [_] nil)))))))

(defonce ^:private system (atom nil))

(defn before-shutdown []
  (logging/info "game standalone is shutting down"))

(defn deploy-shutdown-hook []
  (.addShutdownHook (Runtime/getRuntime)
                    (Thread. ^Runnable (fn []
                                         (before-shutdown)
                                         (swap! system #(some-> % component/stop))
                                         (logging/info "game standalone stopped")))))

(defn -main [& args]
  (reset! system (component/start game-application))
  (deploy-shutdown-hook)
  (logging/info "game standalone started"))
