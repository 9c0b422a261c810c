;; Router settings.
(ns game-router.configs
  (:require [clojure.string :as string]
            [game-common.env :as common-env]))

(defn get-authorized-game-server-fingerprints
  "The fingerprints listed, comma separated, in :authorized-game-server-fingerprints."
  []
  ;; An unset setting defaults to "", which splits to [""] and ends as []. " a, ,b" gives ["a"
  ;; "b"].
  (vec (remove string/blank? (map string/trim (string/split (common-env/env :authorized-game-server-fingerprints "") #",")))))
