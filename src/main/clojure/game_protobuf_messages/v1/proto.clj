;; Reads server-bound protobuf messages from an input stream and writes client-bound ones to an
;; output stream, delegating to the read and write namespaces.
(ns game-protobuf-messages.v1.proto
  (:require [game-protobuf-messages.v1.write :as write]
            [game-protobuf-messages.v1.read :as read]
            [clojure.tools.logging :as logging])
  (:import (java.io InputStream OutputStream)))

(defn read-protobuf [^InputStream is]
  (read/read-to-server-protobuf* is))

;; Takes the message first and the stream second.
(defn write-protobuf [msg ^OutputStream os]
  (write/write-to-client-protobuf* msg os))
