;; Stand-in for pandect (Clojars only): md5-bytes with java.security.MessageDigest.
(ns pandect.core
  (:import (java.security MessageDigest)))

(defn md5-bytes [x]
  (.digest (MessageDigest/getInstance "MD5")
           (if (string? x) (.getBytes ^String x "UTF-8") x)))
