;; The latest status each game lobby reported, keyed by the lobby's id, else its address.
(ns game-router.status)

(defonce game-lobby-statuses (atom {}))

(defn upload-game-lobby-status [status]
  (let [lobby (or (:id status) (:address status))]
    (swap! game-lobby-statuses assoc lobby (assoc status :reported-at (System/currentTimeMillis)))
    true))

(defn get-game-lobby-status [lobby]
  (get @game-lobby-statuses lobby))
