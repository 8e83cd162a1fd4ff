/*
 * Mutable bean for a finished payment: product id and name, pay SDK type and price. Each field is
 * set separately by whoever reports the payment, so unset strings stay null and unset ints stay 0.
 */
package com.ck.sdk;

/**
 * A finished payment handed to the game.
 */
public class PayResult {

    private String productID;
    private String productName;
    private int paySdkType;
    private int price;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPaySdkType() {
        return paySdkType;
    }

    public void setPaySdkType(int paySdkType) {
        this.paySdkType = paySdkType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Omits productName, so two results differing only by name log the same text.
        return "PayResult [productID=" + productID + ", price=" + price + ", paySdkType=" + paySdkType + "]";
    }
}
