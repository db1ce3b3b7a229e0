package com.landavik.event;

import java.util.function.Consumer;

/**
 * A result that calls exactly one callback of the handler it is given.
 */
public class RxEvent<H> {

    private final Consumer<H> dispatch;

    public RxEvent(Consumer<H> dispatch) {
        this.dispatch = dispatch;
    }

    public void accept(H handler) {
        dispatch.accept(handler);
    }
}
