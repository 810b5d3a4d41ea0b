/*
 * Immutable pair of two values; both fields are final and may be null.
 */
package com.briteto.p4bu.ii.lib.utils.tuples;

public class Tuple2<A, B> {
    public final A first;
    public final B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
