/*
 * Looper thread that owns the loader's taskHandler. Each message acquires a load permit and,
 * unless the loader is paused, runs the task from takeTask on the executor.
 */
package com.torbedor.iReader.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImageLoaderThread extends Thread {
	final ImageLoader loader;

	ImageLoaderThread(ImageLoader imageLoader) {
		super();
		this.loader = imageLoader;
	}

	@Override
	public void run() {
		// The Handler must be created after Looper.prepare so that it binds to this thread's
		// queue.
		Looper.prepare();
		loader.taskHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					loader.loadPermits.acquire();
					if (!loader.paused)
						loader.executor.execute(loader.takeTask());
					else {
						// Paused: return the permit and retry later, so this task still runs after resume.
						loader.loadPermits.release();
						sendEmptyMessageDelayed(msg.what, 100);
					}
				} catch (InterruptedException e) {
				}
			}
			
		};
		// Released only after taskHandler is set, so anyone waiting on handlerReady can post
		// safely.
		loader.handlerReady.release();
		Looper.loop();
	}

}
