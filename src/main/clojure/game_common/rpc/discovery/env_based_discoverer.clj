;; Nodes from a static list setting such as "127.0.0.1:7001,127.0.0.1:7002", each serving the
;; given namespaces.
(ns game-common.rpc.discovery.env-based-discoverer
  (:require [clojure.string :as string]))

(defn cluster-nodes-info-map [nodes-setting namespaces]
  (when-not (string/blank? nodes-setting)
    (into {} (for [addr (string/split nodes-setting #",")
                   :let [addr (string/trim addr)]
                   :when (seq addr)]
               [addr (vec namespaces)]))))

(defn create-env-based-discoverer [cluster-nodes-info]
  (constantly cluster-nodes-info))
