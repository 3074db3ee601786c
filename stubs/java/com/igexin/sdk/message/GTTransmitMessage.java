// Stand-in for the Getui push SDK's pass-through message: the payload bytes the sender put in it.
package com.igexin.sdk.message;

/**
 * Only the payload here; Getui's message also carries task and message ids.
 */
public class GTTransmitMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
