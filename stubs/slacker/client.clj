;; Stand-in for slacker's client (Clojars only): calls a function served by slacker.server at
;; "host:port" and returns its result, or throws with the server's error.
(ns slacker.client
  (:require [clojure.edn :as edn]
            [clojure.string :as string])
  (:import (java.io BufferedReader InputStreamReader PrintWriter)
           (java.net InetSocketAddress Socket)))

(defn call-remote [^String addr ns-name fname args timeout-ms]
  (let [[host port] (string/split addr #":")]
    (with-open [socket (Socket.)]
      (.connect socket (InetSocketAddress. ^String host (Integer/parseInt port)) (int timeout-ms))
      (.setSoTimeout socket (int timeout-ms))
      (let [out (PrintWriter. (.getOutputStream socket) true)
            in (BufferedReader. (InputStreamReader. (.getInputStream socket) "UTF-8"))]
        (.println out (pr-str {:fname (str ns-name "/" fname) :args (vec args)}))
        (let [{:keys [result error]} (edn/read-string (or (.readLine in) "{:error \"connection closed\"}"))]
          (if error
            (throw (ex-info (str "remote call " ns-name "/" fname " failed: " error) {:server addr}))
            result))))))
