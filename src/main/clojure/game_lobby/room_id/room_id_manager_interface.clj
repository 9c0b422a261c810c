;; The global room-id manager: a room id of an app is first locked by a peer (pid) for the game
;; server that will host the room, then committed to that server, whose ttl it extends until it
;; deletes it.
(ns game-lobby.room-id.room-id-manager-interface
  (:require [clojure.string :as string]))

(defprotocol GlobalRoomIdManager
  (lock_global_room_id [this aid room-id pid room-host-server-id])
  (release_global_room_id_lock [this aid room-id pid room-host-server-id])
  (commit_global_room_id_lock [this aid room-id pid room-host-server-id])
  (get_global_room_id_lock_info [this aid room-id])
  (extend_global_room_id_ttl [this aid room-id room-host-server-id])
  (delete_global_room_id [this aid room-id room-host-server-id]))

(defn global-room-id-key [aid room-id]
  (str aid ":" room-id))

(defn global-room-id-lock-value [pid room-host-server-id]
  (str pid "|" room-host-server-id))

(defn split-room-id-lock-value
  "Gives back [pid room-host-server-id] of a lock value."
  [lock-value]
  (string/split lock-value #"\|" 2))
