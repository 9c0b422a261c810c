;; Stand-in for metrics-clojure's Riemann reporter (no Riemann server can be had): every period it
;; sends each gauge and counter of the registry to host:port over TCP, one line per metric in the
;; form "<prefix>.<name> <value> <unix-seconds>".
(ns metrics.reporters.riemann
  (:require [clojure.tools.logging :as logging])
  (:import (com.codahale.metrics Counter Gauge MetricRegistry)
           (java.io PrintWriter)
           (java.net Socket)
           (java.util.concurrent Executors TimeUnit)))

(defn make-riemann [host port]
  {:host host :port port})

(defn reporter [riemannc ^MetricRegistry registry {:keys [prefix]}]
  (assoc riemannc :registry registry :prefix prefix))

(defn- metric-value [metric]
  (condp instance? metric
    Gauge (.getValue ^Gauge metric)
    Counter (.getCount ^Counter metric)
    nil))

(defn report [{:keys [host port ^MetricRegistry registry prefix]}]
  (try
    (with-open [socket (Socket. ^String host (int port))
                out (PrintWriter. (.getOutputStream socket))]
      (let [now (quot (System/currentTimeMillis) 1000)]
        (doseq [[metric-name metric] (.getMetrics registry)
                :let [value (metric-value metric)]
                :when (some? value)]
          (.println out (str (if prefix (str prefix "." metric-name) metric-name) " " value " " now)))))
    (catch Exception e (logging/warn "report metrics to" (str host ":" port) "failed:" (.getMessage e)))))

(defn start
  "Reports every period seconds; returns the scheduler."
  [reporter period]
  (doto (Executors/newSingleThreadScheduledExecutor)
    (.scheduleAtFixedRate ^Runnable #(report reporter) 0 (long period) TimeUnit/SECONDS)))
