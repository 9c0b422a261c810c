;; Redis Sentinel groups for the RPC discovery of the router and game-server clusters; nil when
;; unset, so a plain Redis host is used.
(ns game-common.redis
  (:require [game-common.env :as common-env])
  (:import (redis.clients.jedis JedisPool JedisPoolConfig JedisSentinelPool)))

(def game-router-sentinel-group (common-env/env :game-router-sentinel-group))

(def game-server-sentinel-group (common-env/env :game-server-sentinel-group))

(defn redis-pool
  "A Jedis pool for redis-spec, through Sentinel when sentinel-group (the master's name) is set."
  [{:keys [host port timeout-ms db password]} sentinel-group]
  (let [port (or port 6379) timeout-ms (int (or timeout-ms 2000)) db (int (or db 0))]
    (if sentinel-group
      (JedisSentinelPool. ^String sentinel-group #{(str host ":" port)} (JedisPoolConfig.) timeout-ms ^String password db)
      (JedisPool. (JedisPoolConfig.) ^String host (int port) timeout-ms ^String password db))))
