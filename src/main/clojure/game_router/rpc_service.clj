;; Exposes four operations as thin entry points, each passing its argument straight to another
;; namespace: lobby status upload, metrics reporting, app lookup by id, and authorized game-server
;; fingerprints.
(ns game-router.rpc-service
  (:require [game-router.status :as status]
            [game-router.metrics.core :as metrics]
            [game-router.app.app-info :as app-info]
            [game-router.configs :as router-configs]))

(defn upload-game-lobby-status
  [status]
  (status/upload-game-lobby-status status))

(defn report-metrics
  [metrics]
  (metrics/report-metrics metrics))

(defn find-app-by-id
  [app-id]
  (app-info/find-app-by-id app-id))

;; Takes no arguments; the fingerprint list comes wholly from the router configs namespace.
(defn fetch-game-server-fingerprints
  []
  (router-configs/get-authorized-game-server-fingerprints))
