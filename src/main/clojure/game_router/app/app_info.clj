;; The apps the router serves, loaded from apps.edn on the classpath: a map of app id to app info.
(ns game-router.app.app-info
  (:require [clojure.edn :as edn]
            [clojure.java.io :as io]))

(def apps (delay (edn/read-string (slurp (io/resource "apps.edn")))))

(defn find-app-by-id [app-id]
  (get @apps app-id))
