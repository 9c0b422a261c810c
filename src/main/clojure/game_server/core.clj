;; The game server part of this fragment has no components of its own; its remote2 clients call the
;; lobby when used.
(ns game-server.core
  (:require [game-server.remote2.control]))

(def game-server-components {})
