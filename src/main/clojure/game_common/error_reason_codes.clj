;; Error codes returned to callers, each a map of :reason-code and :detail.
(ns game-common.error-reason-codes)

(def invalid-params {:reason-code 1001 :detail "invalid parameters"})

(def room-id-locked {:reason-code 4301 :detail "room id is locked by another peer"})

(def room-id-exists {:reason-code 4304 :detail "room id is already taken by a room"})

(def room-id-lock-not-found {:reason-code 4302 :detail "room id lock not found or held by another peer"})

(def room-id-not-found {:reason-code 4303 :detail "room id not found on this server"})
