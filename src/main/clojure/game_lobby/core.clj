;; The lobby's components: its RPC server, which serves game-lobby.control to the game servers.
(ns game-lobby.core
  (:require [game-common.env :as common-env]
            [game-lobby.north2 :as north2]
            [game-lobby.remote2.game-server]))

(def game-lobby-components
  {:game-lobby-north (north2/map->NorthRPCComponent
                       {:north-port (common-env/int-env :game-lobby-north-port 7201)})})
