// Stand-in for the Easemob IM SDK (2.x API): an event handed to EMEventListeners; data is the EMMessage concerned.
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventNewCMDMessage, EventDeliveryAck, EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EMNotifierEvent{event=" + event + ", data=" + data + "}";
    }
}
