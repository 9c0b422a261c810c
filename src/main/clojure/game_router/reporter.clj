;; Sends metrics gathered in a shared registry to a Riemann collector, but only when a collector
;; host is configured.
(ns game-router.reporter
  (:require [metrics.core :as mtc]
            [metrics.reporters.riemann :as mriemann]
            [game-common.env :as common-env]))

(def reg (mtc/new-registry))

(defn start-riemann-reporter []
  ;; With no host set, nothing starts and nil is returned.
  (if-let [riemann-host (common-env/env :collector-riemann-host)]
    (let [riemann-port (common-env/int-env :collector-riemann-port)
          riemannc (mriemann/make-riemann riemann-host riemann-port)
          reporter (mriemann/reporter riemannc reg {:prefix "game-router"})]
      ;; Starts periodic reporting every 30 seconds.
      (mriemann/start reporter 30))))
