;; Tests the REST validators and the general helpers in game-lobby.util. Two private handlers use
;; verify-validators and check-params the way an endpoint would. bad-request builds the 400
;; response these forms must give for a failed check: reason code 1001 with the message as detail.
;; The helper tests fix edge cases of padding, nil handling in maps, bit flags, prefix removal from
;; sorted sets, falsiness, random id format and thread naming.
(ns game-lobby.util-test
  (:require [clojure.test :refer :all]
            [game-lobby.rest.validators :as v]
            [game-lobby.util :as u]))

(defn- create-room [{:keys [name max-members]}]
  ;; A clause that gives a string turns the result into a 400 with that string; when every clause
  ;; gives nil, the :else value is returned.
  (v/verify-validators
    (v/present-string-of name)
    (when-not (pos? max-members) "max-members must be positive")
    :else {:status 200 :name name}))

(defn- join-room [headers position]
  (let [missing-app-id (v/present-header-of (get headers "x-app-id") "X-App-Id")]
    ;; Pairs work like cond. The header check's message is both the test and the result, so a
    ;; missing header wins before the position check.
    (v/check-params
      missing-app-id missing-app-id
      ;; Only negatives fail; 0 passes because neg? is false for it.
      (neg? position) "position must not be negative"
      :else {:status 200 :position position})))

(defn- bad-request [detail]
  {:status 400 :json {:reason-code 1001 :detail detail}})

(deftest validators
  (testing "verify-validators with present-string-of"
    (is (= {:status 200 :name "r1"} (create-room {:name "r1" :max-members 4})))
    (is (= (bad-request "Please provide a string for name") (create-room {:name "  " :max-members 4})))
    (is (= (bad-request "max-members must be positive") (create-room {:name "r1" :max-members 0}))))
  (testing "check-params with present-header-of"
    (is (= {:status 200 :position 2} (join-room {"x-app-id" "app"} 2)))
    (is (= (bad-request "Please provide a header for X-App-Id") (join-room {} 2)))
    (is (= (bad-request "position must not be negative") (join-room {"x-app-id" "app"} -1)))))

(deftest helpers
  (testing "rpad-string pads and leaves a long string whole"
    (is (= "abxxx" (u/rpad-string "ab" 5 \x)))
    ;; A string longer than the target length (6 against 3) comes back unchanged, not truncated.
    (is (= "abcdef" (u/rpad-string "abcdef" 3 \x))))
  (testing "nil-aware map edits"
    ;; Only nil values are skipped; false is kept.
    (is (= {:a 1 :c false} (u/assoc-some {} :a 1 :b nil :c false)))
    ;; A key without a value, that is, an odd number of arguments, throws.
    (is (thrown? IllegalArgumentException (u/assoc-some {} :a)))
    (is (= {:b 1} (u/dissoc-nil {:a nil :b 1}))))
  (testing "flags, prefixes and falsiness"
    (is (u/bit-flag? 4 6))
    (is (not (u/bit-flag? 4 3)))
    ;; Removes every vector that starts with [1], here [1 2] and [1 3 5], and keeps the result a
    ;; sorted set.
    (let [s (u/disj-prefix (sorted-set [2 1] [1 2] [1 3 5]) [1])]
      (is (sorted? s))
      (is (= #{[2 1]} s)))
    ;; "0" and 0 count as falsy, while "" and "false" do not.
    (is (every? u/falsy? [nil false "0" 0]))
    (is (not-any? u/falsy? ["" 1 "false"])))
  (testing "rand-id"
    ;; With no argument the id is 5 alphanumeric characters.
    (is (re-matches #"[0-9A-Za-z]{5}" (u/rand-id)))
    (is (re-matches #"[0-9A-Za-z]{40}" (u/rand-id 40))))
  (testing "prefix-thread-factory numbers daemon threads"
    (let [f (u/prefix-thread-factory "prefix-")
          threads [(.newThread f #()) (.newThread f #())]]
      ;; Each factory numbers its threads from 1.
      (is (= ["prefix-1" "prefix-2"] (map #(.getName ^Thread %) threads)))
      (is (every? #(.isDaemon ^Thread %) threads)))))
