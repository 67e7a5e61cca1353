/*
 * Models one message-centre entry. Its alert, payload and receive time are fixed at construction,
 * and only the seen flag can change. Messages sort newest first and are equal when their content
 * and time match, whatever their seen flag.
 */
package com.belravel.nba.mobile.messagecentre;

import java.util.Objects;

/**
 * A push message kept in the message centre: its alert text, its payload (JSON, whose "action" is
 * the yc:// URL a tap opens), when it was received and whether it has been seen. Messages sort
 * newest first.
 */
public class Message implements Comparable<Message> {

    private String alert;
    private String payload;
    private long receiveTime;
    private boolean seen;

    public Message(String alert, String payload, long receiveTime) {
        this.alert = alert;
        this.payload = payload;
        this.receiveTime = receiveTime;
    }

    public String getAlert() {
        return alert;
    }

    public String getPayload() {
        return payload;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    @Override
    public int compareTo(Message other) {
        // The arguments are swapped to sort in descending order. For times 200 and 100, the 200
        // message gets Long.compare(100, 200) < 0, so it comes first.
        return Long.compare(other.receiveTime, receiveTime);
    }

    /** Two messages are the same when they were received at the same time with the same content. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;
        Message message = (Message) o;
        // seen is left out, so marking a message seen does not change how it matches in sets or
        // lookups.
        return receiveTime == message.receiveTime
                && Objects.equals(alert, message.alert)
                && Objects.equals(payload, message.payload);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields that equals compares, so equal messages always share a
        // hash code.
        return Objects.hash(alert, payload, receiveTime);
    }
}
