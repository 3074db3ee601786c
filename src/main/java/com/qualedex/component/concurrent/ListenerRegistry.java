package com.qualedex.component.concurrent;

/**
 * listener registry for register and unregister listener
 *
 * @param <T> event type
 */

public interface ListenerRegistry<T> {

    /**
     * add listener.
     */
    void addListener(Listener<T> listener);

    /**
     * remove target listener
     */
    void removeListener(Listener<T> listener);
}
