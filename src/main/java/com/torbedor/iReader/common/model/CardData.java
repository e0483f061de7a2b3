/*
 * Both emptiness checks default to true until a subclass overrides them.
 */
package com.torbedor.iReader.common.model;

public abstract class CardData extends FeedBackData {
    public boolean isEmptyInValid() {
        return true;
    }

    public boolean isEmptyValid() {
        return true;
    }
}
