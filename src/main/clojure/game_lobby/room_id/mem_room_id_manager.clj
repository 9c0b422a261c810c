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
  (let [k (global-room-id-key aid room-id)
        lock-value (global-room-id-lock-value pid room-host-server-id)]
    (locking lock
      (let [held (.getIfPresent room-id-lock-cache k)]
        (cond
          (.getIfPresent room-id-cache k) error-codes/room-id-exists
          (and held (not= held lock-value)) error-codes/room-id-locked
          :else (do (.put room-id-lock-cache k lock-value) true))))))

(defn release-global-room-id-lock* [aid room-id pid room-host-server-id]
  (let [k (global-room-id-key aid room-id)]
    (locking lock
      (if (= (.getIfPresent room-id-lock-cache k) (global-room-id-lock-value pid room-host-server-id))
        (do (.invalidate room-id-lock-cache k) true)
        error-codes/room-id-lock-not-found))))

(defn commit-global-room-id-lock* [aid room-id pid room-host-server-id]
  (let [k (global-room-id-key aid room-id)]
    (locking lock
      (if (= (.getIfPresent room-id-lock-cache k) (global-room-id-lock-value pid room-host-server-id))
        (do (.put room-id-cache k room-host-server-id)
            (.invalidate room-id-lock-cache k)
            (log/debug "room id committed" k room-host-server-id)
            true)
        error-codes/room-id-lock-not-found))))

(defn get-global-room-id-lock-info* [aid room-id]
  (when-let [lock-value (.getIfPresent room-id-lock-cache (global-room-id-key aid room-id))]
    (zipmap [:pid :room-host-server-id] (split-room-id-lock-value lock-value))))

(defn extend-global-room-id-ttl* [aid room-id room-host-server-id]
  (let [k (global-room-id-key aid room-id)]
    (locking lock
      (if (= (.getIfPresent room-id-cache k) room-host-server-id)
        ;; writing the entry again restarts its expire-after-write time
        (do (.put room-id-cache k room-host-server-id) true)
        error-codes/room-id-not-found))))

(defn delete-global-room-id* [aid room-id room-host-server-id]
  (let [k (global-room-id-key aid room-id)]
    (locking lock
      (if (= (.getIfPresent room-id-cache k) room-host-server-id)
        (do (.invalidate room-id-cache k) true)
        error-codes/room-id-not-found))))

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
