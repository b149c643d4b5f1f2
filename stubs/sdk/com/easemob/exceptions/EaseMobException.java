// Stand-in for the Easemob IM SDK (2.x API): the SDK's checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException() {
        super();
    }

    public EaseMobException(String message) {
        super(message);
    }
}
