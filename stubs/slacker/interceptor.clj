;; Stand-in for slacker (Clojars only): composes interceptor maps into one whose :before and
;; :after run each given interceptor's function in order.
(ns slacker.interceptor)

(defn interceptors [interceptor-list]
  (letfn [(chain [k] (fn [req] (reduce (fn [r i] (if-let [f (get i k)] (f r) r)) req interceptor-list)))]
    {:before (chain :before) :after (chain :after)}))
