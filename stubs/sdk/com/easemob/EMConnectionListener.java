// Stand-in for the Easemob IM SDK (2.x API): told when the (in-process) IM connection comes up or goes down.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
