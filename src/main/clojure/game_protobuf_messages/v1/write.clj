;; Writes a client-bound message, a Clojure map, as a length-delimited protobuf Struct; keywords
;; become strings and numbers doubles, as Struct carries them.
(ns game-protobuf-messages.v1.write
  (:import (com.google.protobuf ListValue NullValue Struct Struct$Builder Value)
           (java.io OutputStream)))

(declare ->value)

(defn- ->struct ^Struct [m]
  (.build ^Struct$Builder (reduce-kv (fn [^Struct$Builder b k v] (.putFields b (name k) (->value v)))
                                     (Struct/newBuilder) m)))

(defn- ->value ^Value [x]
  (let [builder (Value/newBuilder)]
    (.build (cond
              (nil? x) (.setNullValue builder NullValue/NULL_VALUE)
              (boolean? x) (.setBoolValue builder x)
              (number? x) (.setNumberValue builder (double x))
              (map? x) (.setStructValue builder (->struct x))
              (or (keyword? x) (symbol? x)) (.setStringValue builder (name x))
              (coll? x) (.setListValue builder (.build (.addAllValues (ListValue/newBuilder) (map ->value x))))
              :else (.setStringValue builder (str x))))))

(defn write-to-client-protobuf* [msg ^OutputStream os]
  (.writeDelimitedTo (->struct msg) os)
  (.flush os))
