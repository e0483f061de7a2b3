/*
 * Process-wide singleton that dispatches image-loading tasks from a queue onto a fixed thread
 * pool. Its polling thread, started in init, creates the Handler whose messages each take a permit
 * and hand one queued task, oldest for FIFO or newest for LIFO, to the executor. taskPermits
 * starts at the thread count and caps how many tasks are dispatched. handlerReady starts at zero
 * and gets one permit once the handler exists. pauseLoadBitmap and resumeLoadBitmap toggle paused,
 * which the handler checks before each dispatch.
 */
package com.torbedor.bookstore4.util;

import android.os.Handler;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {


    public static enum Type {
        FIFO, LIFO;
    }

    private static ImageLoader instance;

    private LinkedList<Runnable> taskQueue;
    ExecutorService executor;
    private Type loadType = Type.LIFO;
    private Thread pollingThread = new PollingThread(this);


    Handler handler;

    /**
     * Starts with no permits, so a thread that acquires it waits until the polling thread has
     * assigned handler.
     */
    volatile Semaphore handlerReady = new Semaphore(0);
    //线程池的信号量，数量与线程数相同
    volatile Semaphore taskPermits;

    private ImageLoader(int threadCount, Type type) {
        init(threadCount, type);
    }

    private void init(int threadCount, Type type) {

        // 后台轮询线程
        pollingThread.start();

        // 获取应用程序最大可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One eighth of the heap limit, in bytes: for example, a 256 MB limit gives a 32 MB
        // budget.
        int cacheSize = maxMemory / 8;

        // 设置图片缓存大小为程序最大可用内存的1/8
        new BitmapCache(this, cacheSize);

        // 创建线程池
        executor = Executors.newFixedThreadPool(threadCount);
        taskPermits = new Semaphore(threadCount);
        taskQueue = new LinkedList<Runnable>();

        // 任务调度方式
        if (type == null) {
            loadType = Type.LIFO;
        } else {
            loadType = type;
        }
    }

    public static ImageLoader getInstance() {

        return getInstance(3);
    }

    public static ImageLoader getInstance(int threadCount) {
        // Double-checked locking creates the instance only once; the thread count of the first
        // successful call is kept, and later arguments are ignored.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // A zero count becomes 1, since Executors.newFixedThreadPool rejects a pool of
                    // zero threads.
                    if (threadCount == 0) {
                        threadCount = 1;
                    }
                    instance = new ImageLoader(threadCount, Type.LIFO);
                }
            }
        }

        return instance;
    }

    boolean paused = false;

    public void pauseLoadBitmap() {
        paused = true;
    }

    public void resumeLoadBitmap() {
        // Resuming when not paused returns early, so repeated resumes cannot add extra permits.
        if (!paused) {
            return;
        }
        paused = false;
        // Adds one permit only when loading was paused.
        taskPermits.release();
    }

    /**
     * 从任务队列中取出一个任务
     */
    final synchronized Runnable takeTask() {
        // Synchronized so that removals do not interleave; on an empty queue LinkedList's
        // removeFirst and removeLast throw NoSuchElementException.
        if (loadType == Type.FIFO) {
            return taskQueue.removeFirst();
        } else if (loadType == Type.LIFO) {
            return taskQueue.removeLast();
        }
        return null;
    }
}
