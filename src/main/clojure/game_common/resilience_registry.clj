;; The one registry that holds every circuit breaker of the program.
(ns game-common.resilience-registry
  (:import (io.github.resilience4j.circuitbreaker CircuitBreakerRegistry)))

(def ^CircuitBreakerRegistry breaker-registry (CircuitBreakerRegistry/ofDefaults))
