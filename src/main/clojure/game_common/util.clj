;; Shared helpers.
(ns game-common.util
  (:import (com.github.benmanes.caffeine.cache Caffeine)
           (java.util.concurrent TimeUnit)))

;; Without expire-after-write-millis, entries never expire by time. The last cond-> clause always
;; runs build.
(defn get-normal-cache [& {:keys [expire-after-write-millis]}]
  (cond-> (Caffeine/newBuilder)
    expire-after-write-millis (.expireAfterWrite (long expire-after-write-millis) TimeUnit/MILLISECONDS)
    true (.build)))
