package com.briteto.p4bu.notice.model;

import androidx.annotation.Keep;

/** The server's answer to a notice such as an activation: a code and a message. */
@Keep
public class NotificationResponse {
    private int Code;
    private String Message;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
