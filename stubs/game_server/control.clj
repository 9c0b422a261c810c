;; Stand-in for a game server's control namespace (the game's server lies outside this program):
;; in-memory rooms and clients, enough for the lobby's calls and for get-server-startup-id.
(ns game-server.control
  (:import (java.util UUID)))

(defonce ^:private startup-id (str (UUID/randomUUID)))

;; room-id -> #{client-id}
(defonce rooms (atom {}))

(defn game-server-status []
  {:startup-id startup-id :room-count (count @rooms) :client-count (count (apply concat (vals @rooms)))})

(defn request-upload-room [room-ids]
  (vec (filter #(contains? @rooms %) room-ids)))

(defn online-client-ids [client-ids]
  (let [online (set (apply concat (vals @rooms)))]
    (vec (filter online client-ids))))

(defn async-kick-from-room [_target-server room-id client-id]
  (when-not (contains? (get @rooms room-id) client-id)
    (throw (IllegalArgumentException. (str client-id " is not in room " room-id))))
  (swap! rooms update room-id disj client-id)
  true)

(defn get-server-startup-id []
  startup-id)
