package com.torbedor.bookstore4.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PollingThread extends Thread {

    final ImageLoader loader;

    PollingThread(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // The Looper must exist before the Handler, which binds to the current thread's looper.
        Looper.prepare();
        loader.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    //线程池去取出一个任务进行执行
                    loader.taskPermits.acquire();
                    // While paused the permit is returned and the message retried, so the queued
                    // task still runs after resume. An interrupt is ignored.
                    if (!loader.paused) {
                        loader.executor.execute(loader.takeTask());
                    } else {
                        loader.taskPermits.release();
                        sendEmptyMessageDelayed(msg.what, 100);
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // 释放一个信号量
        loader.handlerReady.release();
        Looper.loop();

    }
}
