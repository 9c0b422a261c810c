;; Checks that two maps written one after another to one stream read back equal and in order, and
;; that reading past the last one gives nil.
(ns game-protobuf-messages.proto-test
  (:require [clojure.test :refer :all]
            [game-protobuf-messages.v1.proto :as proto])
  (:import (java.io ByteArrayInputStream ByteArrayOutputStream)))

(deftest messages-round-trip
  (let [out (ByteArrayOutputStream.)
        first-msg {:cmd "conv" :op "start" :i 1 :members ["a" "b"] :attr {:open true :ratio 0.5}}
        second-msg {:cmd "direct" :msg "hi" :empty nil}]
    (proto/write-protobuf first-msg out)
    (proto/write-protobuf second-msg out)
    (let [in (ByteArrayInputStream. (.toByteArray out))]
      (is (= first-msg (proto/read-protobuf in)))
      (is (= second-msg (proto/read-protobuf in)))
      (is (nil? (proto/read-protobuf in))))))
