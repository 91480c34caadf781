/*
 * Holds a reading id, a request type and a success flag, all fixed at construction; only the type
 * and the flag are public.
 */
package com.zaltevex.uricacid.event;

import com.zaltevex.uricacid.core.RequestType;

public class RequestFinishedEvent {
    public final RequestType request;
    public final boolean success;
    private final long readingId;

    public RequestFinishedEvent(long readingId, RequestType request, boolean success) {
        this.readingId = readingId;

        this.request = request;
        this.success = success;
    }
}
