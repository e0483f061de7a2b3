package com.torbedor.bookstore4.util.network;

/**
 * Handle for stopping pending work; CompositeCancelable calls cancel outside its own lock.
 */
public interface Cancelable {

    /**
     * Cancel the source operation
     */
    void cancel();
}
