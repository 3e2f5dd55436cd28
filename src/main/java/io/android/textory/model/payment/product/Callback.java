/*
 * Holds the channel type string read from a service pack's callback object, which toString prints.
 */
package io.android.textory.model.payment.product;

public class Callback {


    @Override
    public String toString() {
        return "Callback{" +
                "channelType='" + channelType + '\'' +
                '}';
    }

    public Callback(String ct) {
        channelType = ct;
    }
    String channelType;


}
