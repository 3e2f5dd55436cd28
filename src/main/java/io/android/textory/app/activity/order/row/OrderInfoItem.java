package io.android.textory.app.activity.order.row;

import android.text.TextUtils;

import io.android.textory.app.activity.order.OrderInfoFragment;
import io.android.textory.model.setting.FieldConfig;

/**
 * One field of the order form (the order-form counterpart of PersonInfoHolders.FieldValue). Two
 * items are equal when they stand for the same field (same type, field type and field name), so a
 * row built for the old item is reused after a rebuild.
 */
public class OrderInfoItem<T> {
    private final OrderInfoFragment fragment;
    private final FieldConfig config;
    private final int type;
    private final boolean expand;
    private final T value;

    public OrderInfoItem(FieldConfig config, int type, boolean expand, T value) {
        this(null, config, type, expand, value);
    }

    public OrderInfoItem(OrderInfoFragment fragment, FieldConfig config, int type, boolean expand, T value) {
        this.fragment = fragment;
        this.config = config;
        this.type = type;
        this.expand = expand;
        this.value = value;
    }

    public OrderInfoFragment getFragment() {
        return fragment;
    }

    public FieldConfig getConfig() {
        return config;
    }

    public int getType() {
        return type;
    }

    public boolean isExpand() {
        return expand;
    }

    public T getValue() {
        return value;
    }

    private String fieldType() {
        return config == null ? null : config.getFieldType();
    }

    private String field() {
        return config == null ? null : config.getField();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OrderInfoItem)) return false;
        OrderInfoItem other = (OrderInfoItem) obj;
        return type == other.type && TextUtils.equals(fieldType(), other.fieldType()) && TextUtils.equals(field(), other.field());
    }

    @Override
    public int hashCode() {
        String f = field();
        return type * 31 + (f == null ? 0 : f.hashCode());
    }
}
