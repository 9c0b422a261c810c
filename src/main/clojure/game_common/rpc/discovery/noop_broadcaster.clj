;; A broadcaster is a function that announces a node {:cluster :addr :namespaces} and returns a
;; function that withdraws it. This one announces nothing, for nodes listed statically.
(ns game-common.rpc.discovery.noop-broadcaster)

(defn create-noop-broadcaster []
  (fn [_] (fn [])))
