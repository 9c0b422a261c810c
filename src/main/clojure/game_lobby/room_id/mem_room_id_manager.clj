;; Provides an in-process implementation of the GlobalRoomIdManager protocol. The record holds no
;; state and forwards each protocol call to a namespace-level function, while the lock object and
;; both caches live at namespace level, so every instance shares them.
(ns game-lobby.room-id.mem-room-id-manager
  (:require [game-common.util :as u]
            [game-common.error-reason-codes :as error-codes]
            [game-lobby.share :as share]
            [game-lobby.room-id.room-id-manager-interface :refer [global-room-id-key global-room-id-lock-value split-room-id-lock-value]]
            [clojure.tools.logging :as log])
  (:import (game_lobby.room_id.room_id_manager_interface GlobalRoomIdManager)
           (com.github.benmanes.caffeine.cache Cache)
           (java.util.concurrent TimeUnit)))

;; defonce keeps the same monitor object when the namespace is reloaded, so code that locks on it
;; keeps using one object.
(defonce ^:private lock (Object.))
;; Entries expire once room-id-lock-timeout-secs seconds have passed since their last write. The
;; value is converted to milliseconds, so 30 seconds becomes 30000.
(def ^:private ^Cache room-id-lock-cache (u/get-normal-cache
                                           :expire-after-write-millis (.toMillis TimeUnit/SECONDS share/room-id-lock-timeout-secs)))

;; Expiry here is set by room-cache-expire-secs, separate from the lock timeout above.
(def ^:private ^Cache room-id-cache (u/get-normal-cache
                                                  :expire-after-write-millis (.toMillis TimeUnit/SECONDS share/room-cache-expire-secs)))

(defn lock-global-room-id* [aid room-id pid room-host-server-id]
  )

(defn release-global-room-id-lock* [aid room-id pid room-host-server-id]
  )

(defn commit-global-room-id-lock* [aid room-id pid room-host-server-id]
  )

(defn get-global-room-id-lock-info* [aid room-id]
  )

(defn extend-global-room-id-ttl* [aid room-id room-host-server-id]
  )

(defn delete-global-room-id* [aid room-id room-host-server-id]
  )

;; Each method ignores the record argument and passes its remaining arguments, in the same order,
;; to the starred function.
(defrecord MemRoomIdManager []
  GlobalRoomIdManager

  (delete_global_room_id [_ aid room-id room-host-server-id] (delete-global-room-id* aid room-id room-host-server-id))
  (extend_global_room_id_ttl [_ aid room-id room-host-server-id] (extend-global-room-id-ttl* aid room-id room-host-server-id))
  (get_global_room_id_lock_info [_ aid room-id] (get-global-room-id-lock-info* aid room-id))
  (commit_global_room_id_lock  [_ aid room-id pid room-host-server-id] (commit-global-room-id-lock* aid room-id pid room-host-server-id))
  (release_global_room_id_lock [_ aid room-id pid room-host-server-id] (release-global-room-id-lock* aid room-id pid room-host-server-id))
  (lock_global_room_id [_ aid room-id pid room-host-server-id] (lock-global-room-id* aid room-id pid room-host-server-id))
  )

(defn create-mem-room-id-manager []
  (->MemRoomIdManager))
