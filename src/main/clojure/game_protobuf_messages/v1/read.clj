;; Reads a server-bound message written as a length-delimited protobuf Struct back into a Clojure
;; map with keyword keys; nil at the end of the stream.
(ns game-protobuf-messages.v1.read
  (:import (com.google.protobuf Struct Value Value$KindCase)
           (java.io InputStream)))

(declare struct->map)

(defn- value-> [^Value v]
  (condp = (.getKindCase v)
    Value$KindCase/NULL_VALUE nil
    Value$KindCase/BOOL_VALUE (.getBoolValue v)
    Value$KindCase/NUMBER_VALUE (let [d (.getNumberValue v)]
                                  (if (and (== d (Math/rint d)) (< (Math/abs d) 9.0E15)) (long d) d))
    Value$KindCase/STRING_VALUE (.getStringValue v)
    Value$KindCase/STRUCT_VALUE (struct->map (.getStructValue v))
    Value$KindCase/LIST_VALUE (mapv value-> (.getValuesList (.getListValue v)))
    nil))

(defn- struct->map [^Struct s]
  (into {} (for [[k v] (.getFieldsMap s)] [(keyword k) (value-> v)])))

(defn read-to-server-protobuf* [^InputStream is]
  (when-let [s (Struct/parseDelimitedFrom is)]
    (struct->map s)))
