;; Stand-in for resilience.breaker (Clojars only): builds a real resilience4j CircuitBreaker in the
;; given registry from the options the lobby passes.
(ns resilience.breaker
  (:import (io.github.resilience4j.circuitbreaker CircuitBreakerConfig CircuitBreakerRegistry)))

(defn circuit-breaker [^String name {:keys [^CircuitBreakerRegistry registry failure-rate-threshold
                                            ring-buffer-size-in-closed-state
                                            ring-buffer-size-in-half-open-state]}]
  (let [builder (CircuitBreakerConfig/custom)]
    (when failure-rate-threshold (.failureRateThreshold builder (float failure-rate-threshold)))
    (when ring-buffer-size-in-closed-state
      (.ringBufferSizeInClosedState builder (int ring-buffer-size-in-closed-state)))
    (when ring-buffer-size-in-half-open-state
      (.ringBufferSizeInHalfOpenState builder (int ring-buffer-size-in-half-open-state)))
    (.circuitBreaker registry name (.build builder))))
