/*
 * Holds a service pack's phone messaging limits and margins as the raw strings read from JSON.
 */
package io.android.textory.model.payment.product;

public class PhoneMessaging {


    @Override
    public String toString() {
        return "PhoneMessaging{" +
                "groupMax='" + groupMax + '\'' +
                ", monthlyMax='" + monthlyMax + '\'' +
                ", dailyMargin='" + dailyMargin + '\'' +
                ", dailyMax='" + dailyMax + '\'' +
                ", monthlyMargin='" + monthlyMargin + '\'' +
                '}';
    }

    /**
     * Arguments are positional: group max, monthly max, daily margin, daily max, monthly margin.
     * ServicePack passes them in that order; dm and dM differ only by case.
     */
    public PhoneMessaging(String gm,String mm, String dm, String dM, String mmg) {
        groupMax        = gm;
        monthlyMax      = mm;
        dailyMargin     = dm;
        dailyMax        = dM;
        monthlyMargin   = mmg;
    }

    String groupMax;

    String monthlyMax;

    String dailyMargin;

    String dailyMax;

    String monthlyMargin;

}
