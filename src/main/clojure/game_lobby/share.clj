;; Lobby settings shared by its parts.
(ns game-lobby.share
  (:require [game-common.env :as common-env]))

;; How long a room id stays locked for a peer before it must be committed.
(def room-id-lock-timeout-secs (common-env/int-env :room-id-lock-timeout-secs 30))

;; How long a committed room id lives unless its host server extends it.
(def room-cache-expire-secs (common-env/int-env :room-cache-expire-secs 600))
