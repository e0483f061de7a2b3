/*
 * Holds a card id, name and type and, when run, passes them unchanged to the host's sendRequest,
 * so that request can be posted to run later.
 */
package com.torbedor.iReader.common.feedback2;

final class ActionRunnable implements Runnable {
    private CardActionHost host;
    private String cardId;
    private String cardName;
    private int type;

    ActionRunnable(CardActionHost host, String id, String name, int type) {
        this.host = host;
        this.cardId = id;
        this.cardName = name;
        this.type = type;
    }

    @Override
    public void run() {
        host.sendRequest(cardId, cardName, type);
    }
}
