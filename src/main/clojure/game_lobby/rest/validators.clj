;; Macros that reduce request parameter checks to either nil or an HTTP 400 map carrying
;; codes/invalid-params with a detail message. The present-* macros produce a message or nil, and
;; verify-validators and check-params chain checks, stopping at the first one that fails.
(ns game-lobby.rest.validators
  (:require [game-common.error-reason-codes :as codes]))

;; nil counts as blank, and .trim makes whitespace-only strings such as "  " blank too.
(defn blank-string? [^String v]
  (or (nil? v)
      (empty? (.trim v))))

;; Expands to nil when v is a non-blank string, otherwise to an error message.
(defmacro present-string-of
  [v]
  `(let [v# ~v]
     (when-not
      (and
       (string? v#)
       (not (blank-string? v#)))
       ;; ~(str v) embeds the source form's text, so (present-string-of name) gives "Please provide
       ;; a string for name".
       (str "Please provide a string for " ~(str v)))))

;; Expands to nil when v is a non-blank string, otherwise to an error message
;; naming the header.
(defmacro present-header-of
  [v header-name]
  `(let [v# ~v]
     (when-not
      (and
       (string? v#)
       (not (blank-string? v#)))
       (str "Please provide a header for " ~header-name))))

(defmacro verify-validators [& validators]
  (if (seq validators)
    (let [validator (first validators)
          others (next validators)]
      ;; The form after :else is returned when every earlier validator gave nil. Any forms after it
      ;; are dropped.
      (if (= :else validator)
        (first others)
        `(if-let [msg# ~validator]
           {:status 400
            :json (assoc codes/invalid-params :detail msg#)}
           (verify-validators ~@others))))))

(defmacro check-params
  "A macro to check parameters just like cond,
   but the result is a json response."
  [& clauses]
  (when clauses
    (let [test-form (list 'try (first clauses)
                          (list 'catch 'Exception 'e (list 'throw 'e) ))]

      (if (not (next clauses))
        (throw (IllegalArgumentException.
                "check-params requires an even number of forms"))
        ;; A truthy test with more clauses remaining yields a 400 whose detail is that pair's
        ;; expression. The last pair's expression is returned unwrapped, and running out of clauses
        ;; gives nil.
        (list 'if test-form
              (if (nnext clauses)
                {:status 400
                 :json (assoc codes/invalid-params :detail (second clauses))}
                (second clauses))
              (cons 'game-lobby.rest.validators/check-params (nnext clauses)))))))
