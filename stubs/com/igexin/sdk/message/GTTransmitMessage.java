// Stand-in for the Getui push SDK's pass-through message (com.igexin.sdk.message.GTTransmitMessage),
// which no package registry serves.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;

    public GTTransmitMessage() {
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
