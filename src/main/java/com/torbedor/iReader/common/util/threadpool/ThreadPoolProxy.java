/*
 * Runs tasks on a ThreadPoolExecutor that is created lazily from the constructor's core and
 * maximum sizes. Each of execute, remove and submit first calls ensureExecutor, which rebuilds the
 * executor whenever it is missing, shut down or terminated, and then delegates to it. The work
 * queue is unbounded, so the pool never grows past its core size, and a rejected task is dropped
 * without an exception.
 */
package com.torbedor.iReader.common.util.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

    private int corePoolSize;
    private int maxPoolSize;
    ThreadPoolExecutor executor;

    public ThreadPoolProxy(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }

    private void ensureExecutor() {
        // The unlocked check avoids locking on every call, and the second check inside the lock
        // stops two threads from each building an executor. The lock is the class object, so it is
        // shared by all proxies.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            synchronized (ThreadPoolProxy.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    long keepAliveTime = 3000;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // An unbounded deque means tasks queue instead of starting extra threads, so
                    // maxPoolSize has no effect beyond core.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // DiscardPolicy silently drops any task the executor rejects.
                    RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.DiscardPolicy();
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit,
                            workQueue, threadFactory, rejectedExecutionHandler);
                }
            }
        }
    }

    public void execute(Runnable task) {
        ensureExecutor();
        executor.execute(task);
    }

    public void remove(Runnable task) {
        ensureExecutor();
        executor.remove(task);
    }

    public Future submit(Runnable task) {
        ensureExecutor();
        return executor.submit(task);
    }
}
