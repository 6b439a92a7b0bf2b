/*
 * Process-wide singleton sharing one cached thread pool, which reuses idle threads and creates new
 * ones when none are free.
 */
package com.startapp.networkTest.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutors {
    private static final ThreadExecutors instance = new ThreadExecutors();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadExecutors getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
