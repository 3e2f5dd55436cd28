/*
 * Holds one product price as strings: currency symbol, currency type name, period and amount.
 */
package io.android.textory.model.payment.product;

public class Price {
    /**
     * The third argument fills period, and Product passes price_period there, so reordering
     * arguments would mislabel fields.
     */
    public Price(String currencySymbol, String currencyTypeName, String priceType, String price) {

        this.period = priceType;
        this.price = price;
        this.currencySymbol = currencySymbol;
        this.currencyTypeName = currencyTypeName;
    }

    @Override
    public String toString() {
        return "Price{" +
                "currencySymbol='" + currencySymbol + '\'' +
                ", currencyTypeName='" + currencyTypeName + '\'' +
                ", period='" + period + '\'' +
                ", price='" + price + '\'' +
                '}';
    }

    String currencySymbol;
    String currencyTypeName;

    String period;
    String price;

}
