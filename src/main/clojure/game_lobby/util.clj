;; Small shared helpers: current time in millis, random alphanumeric ids, right-padding, nil-aware
;; map edits, bit-flag and sequence-prefix tests, a loose falsiness check, and a factory for named
;; daemon threads. The functions stand alone, and the only state is each thread factory's own
;; counter.
(ns game-lobby.util
  (:require [clojure.tools.logging :as logging]
            [pandect.core :refer [md5-bytes]])
  (:import [java.util.concurrent ThreadFactory]))

(defn now []
  (System/currentTimeMillis))

; Random string generation: digits, upper-case and lower-case letters
(def rand-id-seed
  ;; Codes 48-57, 65-90 and 97-122 give the 62 characters; doall realizes the sequence once at
  ;; load.
  (doall
    (map char
         (concat (range 48 58) (range 65 91) (range 97 123)))))

(defn rand-char []
  (rand-nth rand-id-seed))

(defn rand-id
  ([]
   (rand-id 5))
  ([len]
   (clojure.string/join
     (take len (repeatedly rand-char)))))

(defn rpad-string [s length pad]
  (if (>= (count s) length)
    s
    ;; A string at or over length comes back unchanged, not cut; ("ab" 5 \x) gives "abxxx".
    (str s (clojure.string/join (take (- length (count s)) (repeat pad))))))

; Assoc the key/value pairs whose value is not nil
(defn assoc-some
  [m & kvs]
  (when-not (even? (count kvs))
    (throw (IllegalArgumentException.
             "even number of key-values required.")))
  ;; some? keeps false values; if every value is nil, m comes back untouched.
  (if-let [kvs (not-empty
                 (filter
                   (fn [[_ v]] (some? v))
                   (partition 2 kvs)))]
    (apply assoc m (apply concat kvs))
    m))

; Remove keys with nil values from a map
(defn dissoc-nil
  [m]
  ;; A nil map gives nil, not {}.
  (when m
    (into {}
          (filter (fn [[_ v]] (some? v))
                  m))))

; Returns true if check contains the flag bit
(defn bit-flag?
  [flag check]
  (not (zero? (bit-and flag check))))

(defn partial=
  [p1 p2]
  ;; map stops at the shorter sequence, so [1 2 3] and [1 2] count as equal.
  (every? true? (map = p1 p2)))

; Disj a partial value from a set (partial value must be sequential)
(defn disj-prefix
  [s part]
  ;; (empty s) keeps the collection type, so a sorted set stays sorted.
  (into (empty s) (remove #(partial= % part) s)))

; True for nil, false or anything printing as "0"
(defn falsy?
  [param]
  (cond
    (nil? param) true
    (= false param) true
    (= "0" (str param)) true
    :otherwise false))

(defn prefix-thread-factory
  [name-prefix]
  (let [counter (atom 0)]
    (reify ThreadFactory
      (newThread [_ r]
        (doto (Thread. r)
          ;; swap! numbers threads uniquely under concurrent calls, starting at 1; daemon threads
          ;; do not keep the JVM alive.
          (.setName (str name-prefix (swap! counter inc)))
          (.setDaemon true))))))
