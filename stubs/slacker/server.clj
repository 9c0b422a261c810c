;; Stand-in for slacker's server (Clojars only): serves the public functions of the given
;; namespaces over TCP. Each request and response is one line of EDN: a request
;; {:fname "ns/fname" :args}, a response {:result} or {:error}.
(ns slacker.server
  (:require [clojure.edn :as edn]
            [clojure.tools.logging :as logging])
  (:import (java.io BufferedReader InputStreamReader PrintWriter)
           (java.net InetAddress ServerSocket Socket SocketException)))

(defn- invoke [fns {:keys [fname args] :as req}]
  (if-let [f (get fns fname)]
    (try (assoc req :result (apply f args))
         (catch Throwable e
           (logging/warn e "rpc call failed:" fname)
           (assoc req :error (str e))))
    (assoc req :error (str "function not found: " fname))))

(defn- handle-request [fns {:keys [before after dispatch]} line remote-addr]
  (let [req (assoc (edn/read-string line) :client {:remote-addr remote-addr})
        response (promise)]
    (dispatch (:args req) #(deliver response (try (after (invoke fns (before req)))
                                          (catch Throwable e {:error (str e)}))))
    (select-keys @response [:result :error])))

(defn- serve-connection [fns options ^Socket socket]
  (with-open [socket socket
              in (BufferedReader. (InputStreamReader. (.getInputStream socket) "UTF-8"))
              out (PrintWriter. (.getOutputStream socket) true)]
    (let [remote-addr (str (.getHostAddress (.getInetAddress socket)) ":" (.getPort socket))]
      (loop []
        (when-let [line (.readLine in)]
          (.println out (pr-str (try (handle-request fns options line remote-addr)
                                     (catch Throwable e {:error (str e)}))))
          (recur))))))

(defn start-slacker-server
  "Serves the public functions of namespaces on host:port. :interceptors is a map of :before and
  :after functions; :dispatch (fn [args run]) decides where a call runs, in place by default."
  [namespaces port & {:keys [host interceptors dispatch]}]
  (let [fns (into {} (for [n namespaces [sym v] (ns-publics n) :when (fn? @v)]
                       [(str (ns-name n) "/" sym) @v]))
        options {:before (or (:before interceptors) identity)
                 :after (or (:after interceptors) identity)
                 :dispatch (or dispatch (fn [_ run] (run)))}
        server (ServerSocket. port 50 (InetAddress/getByName (or host "127.0.0.1")))]
    (let [acceptor (Thread. (fn []
                     (try
                       (while true
                         (let [socket (.accept server)]
                           (doto (Thread. #(serve-connection fns options socket)) (.setDaemon true) (.start))))
                       (catch SocketException _))))]
      ;; not a daemon: a running server keeps the JVM alive
      (doto acceptor (.setName (str "slacker-server-" port)) (.start))
      {:server-socket server :port (.getLocalPort server) :acceptor acceptor})))

(defn stop-slacker-server [{:keys [^ServerSocket server-socket ^Thread acceptor]}]
  (.close server-socket)
  (.join acceptor))
