;; Values shared by every part of the program.
(ns game-common.share
  (:require [game-common.env :as common-env]))

;; This deployment's cluster, joined to the game-server cluster name by the lobby and its clients.
(def cluster-name (common-env/env :cluster-name "default"))
