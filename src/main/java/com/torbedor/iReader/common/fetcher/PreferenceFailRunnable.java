/*
 * Posted by PreferenceListener when a request fails, it calls the stored callback's onFail with
 * the listener's type and pid.
 */
package com.torbedor.iReader.common.fetcher;

class PreferenceFailRunnable implements Runnable {
     private final PreferenceListener listener;

     PreferenceFailRunnable(PreferenceListener listener) {
         this.listener = listener;
     }

     @Override
     public void run() {
         listener.callback.onFail(listener.type, listener.pid);
     }
 }
