;; Checks the in-memory room-id manager through its interface: taking, releasing and committing a
;; lock, and extending and deleting a committed id. One manager m serves both testing blocks, so
;; each assertion relies on the state the earlier ones left. Failures come back as codes from
;; codes, not as exceptions, and success is true.
(ns game-lobby.room-id-test
  (:require [clojure.test :refer :all]
            [game-common.error-reason-codes :as codes]
            [game-lobby.room-id.room-id-manager-interface :as room-id]
            [game-lobby.room-id.mem-room-id-manager :refer [create-mem-room-id-manager]]))

;; Created once at load. The blocks leave r1 released and app's r2 deleted, but other-app's r2
;; stays locked.
(def ^:private m (create-mem-room-id-manager))

(deftest room-id-rules
  (testing "only the holder of a lock may release or commit it"
    (is (true? (room-id/lock_global_room_id m "app" "r1" "p1" "s1")))
    (is (= codes/room-id-locked (room-id/lock_global_room_id m "app" "r1" "p2" "s1")))
    ;; A repeat lock by the same pid and server gives true, not room-id-locked.
    (is (true? (room-id/lock_global_room_id m "app" "r1" "p1" "s1")))
    (is (= {:pid "p1" :room-host-server-id "s1"} (room-id/get_global_room_id_lock_info m "app" "r1")))
    ;; Release needs both the pid and the server id to match. A wrong pid here, or a wrong server
    ;; for commit below, gives room-id-lock-not-found.
    (is (= codes/room-id-lock-not-found (room-id/release_global_room_id_lock m "app" "r1" "p2" "s1")))
    (is (= codes/room-id-lock-not-found (room-id/commit_global_room_id_lock m "app" "r1" "p1" "s2")))
    (is (true? (room-id/release_global_room_id_lock m "app" "r1" "p1" "s1")))
    (is (nil? (room-id/get_global_room_id_lock_info m "app" "r1"))))
  (testing "a committed room id can't be locked again, and only its host extends or deletes it"
    (is (true? (room-id/lock_global_room_id m "app" "r2" "p1" "s1")))
    (is (true? (room-id/commit_global_room_id_lock m "app" "r2" "p1" "s1")))
    (is (= codes/room-id-exists (room-id/lock_global_room_id m "app" "r2" "p2" "s2")))
    ;; Room ids are scoped per app, so r2 committed under "app" does not block "other-app".
    (is (true? (room-id/lock_global_room_id m "other-app" "r2" "p2" "s2")))
    ;; Extend and delete check only the host server id, not a pid. s2 is not r2's host, so it gets
    ;; room-id-not-found.
    (is (= codes/room-id-not-found (room-id/extend_global_room_id_ttl m "app" "r2" "s2")))
    (is (true? (room-id/extend_global_room_id_ttl m "app" "r2" "s1")))
    (is (= codes/room-id-not-found (room-id/delete_global_room_id m "app" "r2" "s2")))
    (is (true? (room-id/delete_global_room_id m "app" "r2" "s1")))
    ;; After the delete the id no longer exists, so extending it fails.
    (is (= codes/room-id-not-found (room-id/extend_global_room_id_ttl m "app" "r2" "s1")))))
