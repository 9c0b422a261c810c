;; The router's components: its RPC server, and the Riemann reporter when a collector is set.
(ns game-router.core
  (:require [game-common.env :as common-env]
            [game-router.north2 :as north2]
            [game-router.reporter :as reporter]
            [com.stuartsierra.component :as component]))

(defrecord RiemannReporterComponent [scheduler]
  component/Lifecycle
  ;; start is idempotent: a component already holding a scheduler is returned unchanged.
  (start [this]
    (if scheduler this (assoc this :scheduler (reporter/start-riemann-reporter))))
  (stop [this]
    ;; The scheduler start-riemann-reporter returned is expected to be an ExecutorService.
    (when scheduler (.shutdownNow ^java.util.concurrent.ExecutorService scheduler))
    (assoc this :scheduler nil)))

(def game-router-components
  {:game-router-north (north2/map->NorthRPCComponent
                        {:north-port (common-env/int-env :game-router-north-port 7101)})
   :collector (when (common-env/env :collector-riemann-host)
                ;; Nil when no Riemann host is set. Standalone drops nil components before building
                ;; its system.
                (map->RiemannReporterComponent {}))})
