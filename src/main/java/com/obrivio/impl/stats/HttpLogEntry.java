/*
 * Pending report URL (msg) and its remaining send attempts (times).
 */
package com.obrivio.impl.stats;

public final class HttpLogEntry {
    int times;
    String msg;

    public HttpLogEntry(String msg, int times) {
        this.msg = msg;
        this.times = times;
    }
}
