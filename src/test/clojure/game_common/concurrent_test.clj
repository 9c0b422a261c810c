;; Exercises the concurrency helpers: copying a Netty buffer, the bucketed
;; HybirdThreadPoolExecutor, and GameHookScheduler. The executor tests block each bucket's thread
;; on a latch, fill its queue and check what happens to one task more. That task either throws
;; RejectedExecutionException or goes to a supplied handler. The scheduler test uses a 10 ms wheel
;; timer with rpc-executor as its worker pool. A flag read by the RoomValidityDetector ends a
;; repeating task.
(ns game-common.concurrent-test
  (:require [clojure.test :refer :all]
            [game-common.handler :as handler]
            [game-common.netty.buffer :refer [bytebuf->bytes]]
            [game-lobby.util :refer [prefix-thread-factory]])
  (:import (cn.leancloud.push.common.concurrent ArgumentsAwareRunnable GameHookScheduler
                                                HybirdThreadPoolExecutor RejectedExecutionHandler
                                                RoomValidityDetector)
           (io.netty.buffer Unpooled)
           (io.netty.util HashedWheelTimer)
           (java.util.concurrent Callable CancellationException CountDownLatch
                                 RejectedExecutionException TimeUnit)))

(deftest bytebuf-copies-readable-bytes
  (let [buf (Unpooled/wrappedBuffer (byte-array [1 2 3 4 5]))]
    (.readShort buf)
    ;; After readShort the reader index is 2, so only [3 4 5] is copied. The next assertion shows
    ;; the copy leaves the index where it was.
    (is (= [3 4 5] (vec (bytebuf->bytes buf))))
    (is (= 2 (.readerIndex buf)))))

(deftest hybird-executor-orders-and-bounds-a-bucket
  (let [pool (HybirdThreadPoolExecutor. 2 3 (prefix-thread-factory "hybird-")
                                        (handler/arguments-selector 2) nil)
        release (CountDownLatch. 1) done (CountDownLatch. 4) seen (atom [])
        task (fn [i] (ArgumentsAwareRunnable. #(do (.await release) (swap! seen conj i) (.countDown done))
                                              ["room-1" i]))]
    ;; the first task holds the bucket's thread, the next three fill its queue
    (doseq [i (range 4)] (.execute pool (task i)))
    ;; The fifth task for the full bucket is refused with an exception, since no rejection handler
    ;; was given.
    (is (thrown? RejectedExecutionException (.execute pool (task 4))))
    (.countDown release)
    (is (.await done 5 TimeUnit/SECONDS))
    ;; Queued tasks of one bucket still run in submission order once the latch opens.
    (is (= [0 1 2 3] @seen))
    (.shutdown pool))
  (testing "a full bucket hands the task to the caller's rejection handler"
    (let [rejected (atom nil) release (CountDownLatch. 1)
          pool (HybirdThreadPoolExecutor. 1 1 (prefix-thread-factory "hybird-") (handler/arguments-selector 1)
                                          (reify RejectedExecutionHandler
                                            (rejectedExecution [_ r executor] (reset! rejected [r executor]))))
          blocked #(.await release)]
      ;; one task runs, one fills the queue, the third is rejected
      (dotimes [_ 3] (.execute pool blocked))
      ;; The handler receives the exact rejected runnable and the executor.
      (is (= [blocked pool] @rejected))
      (.countDown release)
      (.shutdown pool))))

(deftest game-hook-scheduler
  (let [timer (HashedWheelTimer. 10 TimeUnit/MILLISECONDS)
        valid (atom true)
        scheduler (GameHookScheduler. "app" "room-1" (reify RoomValidityDetector (isRoomValid [_ _ _] @valid))
                                      timer handler/rpc-executor)]
    (testing "a one-shot task runs on the worker pool"
      ;; The thread name prefix shows the task ran on rpc-executor, not on the timer's thread.
      (is (re-find #"^rpc-executor-"
                   (.get (.schedule scheduler (reify Callable (call [_] (.getName (Thread/currentThread))))
                                    20 TimeUnit/MILLISECONDS)
                         5 TimeUnit/SECONDS))))
    (testing "a fixed-rate task repeats while the room is valid, then is cancelled"
      (let [runs (atom 0) three (CountDownLatch. 3)
            f (.scheduleAtFixedRate scheduler #(do (swap! runs inc) (.countDown three)) 0 200 TimeUnit/MILLISECONDS)
            ^Runnable invalidate #(reset! valid false)]
        (is (.await three 5 TimeUnit/SECONDS))
        ;; the room's bucket runs this after the third run has been rescheduled
        (.get (.submit scheduler invalidate) 5 TimeUnit/SECONDS)
        ;; Once the room is invalid the repeating future is cancelled, so get throws
        ;; CancellationException instead of timing out.
        (is (thrown? CancellationException (.get f 5 TimeUnit/SECONDS)))
        (is (.isCancelled f))
        (is (= 3 @runs))))
    (.stop timer)))
