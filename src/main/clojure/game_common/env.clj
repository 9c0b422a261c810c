;; Settings read from environment variables: the keyword :game-router-cluster-name reads
;; GAME_ROUTER_CLUSTER_NAME. A missing or empty variable gives the default.
(ns game-common.env
  (:require [clojure.string :as string]))

(defn env
  ([k] (env k nil))
  ([k default]
   (let [v (System/getenv (-> (name k) (string/replace "-" "_") string/upper-case))]
     (if (string/blank? v) default v))))

(defn int-env
  ([k] (int-env k nil))
  ([k default]
   (if-let [v (env k)] (Integer/parseInt (string/trim v)) default)))

(defn boolean-env
  ([k] (boolean-env k nil))
  ([k default]
   (if-let [v (env k)] (Boolean/parseBoolean (string/trim v)) default)))
