;; Copies the readable bytes of a Netty ByteBuf into a new Java byte array.
(ns game-common.netty.buffer
  (:import (io.netty.buffer ByteBuf)))

(defn bytebuf->bytes
  [^ByteBuf buf]
  ;; copies the readable bytes without moving the reader index
  (let [bytes (byte-array (.readableBytes buf))]
    (.getBytes buf (.readerIndex buf) bytes)
    bytes))
