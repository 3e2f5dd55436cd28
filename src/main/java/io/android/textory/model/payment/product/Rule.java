/*
 * Holds one named rule of a service pack, with its name, value and symbol kept as the strings read
 * from JSON.
 */
package io.android.textory.model.payment.product;

public class Rule {
    @Override
    public String toString() {
        return "Rule{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", symbol='" + symbol + '\'' +
                '}';
    }

    public Rule(String name, String value, String symbol) {
        this.name = name;
        this.value = value;
        this.symbol = symbol;
    }
    String name;

    String value;

    String symbol;

}
