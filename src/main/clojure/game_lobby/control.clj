;; The functions the lobby serves to game servers over RPC: the global room-id manager's
;; operations.
(ns game-lobby.control
  (:require [game-lobby.room-id.room-id-manager-interface :as room-id]
            [game-lobby.room-id.mem-room-id-manager :refer [create-mem-room-id-manager]]))

;; A single manager, created when the namespace loads, is shared by every function below. All RPC
;; callers therefore see the same locks and room ids.
(def ^:private room-id-manager (create-mem-room-id-manager))

;; Each function passes its arguments unchanged, in the same order, to the matching protocol
;; method.
(defn lock-global-room-id [aid room-id pid room-host-server-id]
  (room-id/lock_global_room_id room-id-manager aid room-id pid room-host-server-id))

(defn release-global-room-id-lock [aid room-id pid room-host-server-id]
  (room-id/release_global_room_id_lock room-id-manager aid room-id pid room-host-server-id))

(defn commit-global-room-id-lock [aid room-id pid room-host-server-id]
  (room-id/commit_global_room_id_lock room-id-manager aid room-id pid room-host-server-id))

(defn get-global-room-id-lock-info [aid room-id]
  (room-id/get_global_room_id_lock_info room-id-manager aid room-id))

(defn extend-global-room-id-ttl [aid room-id room-host-server-id]
  (room-id/extend_global_room_id_ttl room-id-manager aid room-id room-host-server-id))

(defn delete-global-room-id [aid room-id room-host-server-id]
  (room-id/delete_global_room_id room-id-manager aid room-id room-host-server-id))
