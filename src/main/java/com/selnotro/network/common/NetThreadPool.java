package com.selnotro.network.common;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Lazily created shared cached pool for network tasks. The queue field is never handed to the
 * pool, so the pool's own unbounded task handling applies.
 */
public class NetThreadPool {

    private static ArrayBlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<Runnable>(15);
    private static ExecutorService pool = null;
        public static void execute(Runnable runnable){
            // The null check and assignment are unsynchronized, so concurrent first calls may each
            // create a pool. The client built here is not kept, and only the system properties set
            // here persist to disable HTTP retry of POST and GET.
            // A pool that has been shut down is replaced by a new one.
            if(pool == null || pool.isShutdown()){
                pool = Executors.newCachedThreadPool();
                DefaultHttpClient client = new DefaultHttpClient();
                client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0,false));
                System.setProperty("sun.net.http.retryPost", "false");
                System.setProperty("sun.net.http.retryGet", "false");
            }
            if(pool != null){
                pool.execute(runnable);
            }
        }
        public static void shutdown(){
            if(pool != null){
                pool.shutdown();
            }
        }
        public static void shutdownRightnow(){
            if(pool != null){
                pool.shutdownNow();
                try {
                    // Waits at most one microsecond after interrupting tasks, so the return
                    // usually comes before the tasks have actually stopped.
                    pool.awaitTermination(1,TimeUnit.MICROSECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Reports true when no pool was ever created.
         */
        public static boolean isTerminated(){
            if(pool != null){
                return pool.isTerminated();
            }
            return true;
        }

}
