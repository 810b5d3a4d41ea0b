package com.briteto.p4bu.ii.lib.utils;

public interface IEventHandler<T, E> {
    /**
     * Returns true when the event is handled, which ends its dispatch.
     */
    boolean handleEvent(T msg);
}
