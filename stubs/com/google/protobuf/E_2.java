// Stand-in for protobuf-lite's message builder (minified): b is the message being built, o()
// readies it for a write, m() hands it out. Each builder here builds one message in place.
package com.google.protobuf;

public final class E_2 {
    public final Object b;

    public E_2(Object message) {
        b = message;
    }

    public void o() {
    }

    public Object m() {
        return b;
    }
}
