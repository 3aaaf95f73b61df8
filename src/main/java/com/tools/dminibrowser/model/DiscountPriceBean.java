/*
 * Holds five text values for a discounted offer (old price, discounted price, plan, SKU and amount
 * off) so Android can pass them between components as a Parcelable. writeToParcel writes the
 * fields as five strings in one fixed order. CREATOR rebuilds them through the protected Parcel
 * constructor, which reads them back in that same order. toString joins the same five fields with
 * semicolons. Every field can also be changed after construction through its setter.
 */
package com.tools.dminibrowser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountPriceBean implements Parcelable{
    private String oldPrice;
    private String discountPrice;
    private String plan;
    private String discountSku;
    private String discountOff;

    @Override
    public String toString() {
        // Null fields print as "null". For example, the values "10", "5", "month", "s1" and "50%"
        // give "10;5;month;s1;50%".
        return oldPrice + ";" + discountPrice + ";" + plan + ";" + discountSku + ";" + discountOff;
    }

    public DiscountPriceBean(String oldPrice, String discountPrice, String plan, String discountSku, String discountOff) {
        this.oldPrice = oldPrice;
        this.discountPrice = discountPrice;
        this.plan = plan;
        this.discountSku = discountSku;
        this.discountOff = discountOff;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getDiscountSku() {
        return discountSku;
    }

    public void setDiscountSku(String discountSku) {
        this.discountSku = discountSku;
    }

    public String getDiscountOff() {
        return discountOff;
    }

    public void setDiscountOff(String discountOff) {
        this.discountOff = discountOff;
    }

    /**
     * Returns the same instance as the public CREATOR field, for callers that prefer a getter.
     */
    public static Parcelable.Creator<DiscountPriceBean> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors, since all five fields are
        // plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values by position, not by name, so this order must match the reads in the
        // Parcel constructor exactly. A new field has to go at the same position in both methods.
        dest.writeString(this.oldPrice);
        dest.writeString(this.discountPrice);
        dest.writeString(this.plan);
        dest.writeString(this.discountSku);
        dest.writeString(this.discountOff);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds single instances
     * and arrays from a parcel.
     */
    public static final Parcelable.Creator<DiscountPriceBean> CREATOR = new Parcelable.Creator<DiscountPriceBean>() {
        @Override
        public DiscountPriceBean createFromParcel(Parcel in) {
            return new DiscountPriceBean(in);
        }

        @Override
        public DiscountPriceBean[] newArray(int size) {
            return new DiscountPriceBean[size];
        }
    };

    /**
     * Reads the five strings in the order writeToParcel wrote them. A field written as null is
     * read back as null.
     */
    protected DiscountPriceBean(Parcel in) {
        this.oldPrice = in.readString();
        this.discountPrice = in.readString();
        this.plan = in.readString();
        this.discountSku = in.readString();
        this.discountOff = in.readString();
    }
}
