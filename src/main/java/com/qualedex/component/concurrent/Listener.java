package com.qualedex.component.concurrent;

/**
 * marker interface that denote callback
 *
 * @param <T> event object type
 */

public interface Listener<T> {
}
