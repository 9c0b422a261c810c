;; Metrics that lobbies and game servers report, kept as gauges in the reporter's registry so the
;; reporter sends their latest values.
(ns game-router.metrics.core
  (:require [game-router.reporter :refer [reg]]
            [metrics.gauges :as gauges]))

(defonce ^:private metric-values (atom {}))

(defn report-metrics
  "metrics: a map of metric name to number."
  [metrics]
  (doseq [[metric-name value] metrics
          :let [metric-name (name metric-name)]]
    (when-not (contains? @metric-values metric-name)
      (gauges/gauge-fn reg metric-name #(get @metric-values metric-name)))
    (swap! metric-values assoc metric-name value))
  true)
