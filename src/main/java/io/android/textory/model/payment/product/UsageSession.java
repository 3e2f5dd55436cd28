/*
 * Holds a service pack's web and phone session maximums as strings; the first constructor argument
 * is the web value.
 */
package io.android.textory.model.payment.product;

public class UsageSession {
    @Override
    public String toString() {
        return "UsageSession{" +
                "webSessionMax='" + webSessionMax + '\'' +
                ", phoneSessionMax='" + phoneSessionMax + '\'' +
                '}';
    }

    public UsageSession(String ws, String ps) {
        webSessionMax   = ws;
        phoneSessionMax = ps;
    }
    String webSessionMax;

    String phoneSessionMax;

}
