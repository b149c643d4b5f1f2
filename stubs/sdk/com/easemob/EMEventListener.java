// Stand-in for the Easemob IM SDK (2.x API): receives EMNotifierEvents (new messages, acks).
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
