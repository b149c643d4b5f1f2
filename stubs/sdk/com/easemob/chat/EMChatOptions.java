// Stand-in for the Easemob IM SDK (2.x API): chat options (kept as plain values).
package com.easemob.chat;

public class EMChatOptions {

    private boolean acceptInvitationAlways = true;
    private boolean useRoster = true;
    private boolean requireAck = true;
    private boolean requireDeliveryAck = false;
    private int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    /** All messages stay in memory in the stand-in, so this number changes nothing. */
    public void setNumberOfMessagesLoaded(int count) {
        numberOfMessagesLoaded = count;
    }

    boolean getRequireAck() {
        return requireAck;
    }
}
