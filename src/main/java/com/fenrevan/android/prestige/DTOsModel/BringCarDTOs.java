/*
 * Holds a pending-car count, a currency description, a payment value and a ready flag as plain
 * getter and setter pairs, with no checks or derived values. A reflection-based mapper such as
 * Gson matches JSON keys to these exact capitalised field names, so renaming a field stops it from
 * being filled.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;

public  class  BringCarDTOs implements Serializable {

    private int NoOfPendingCars;
    private String CurrencyDesc;
    private double PaymentValue;
    private boolean IsReady;

    public int getNoOfPendingCars() {
        return NoOfPendingCars;
    }

    public void setNoOfPendingCars(int noOfPendingCars) {
        NoOfPendingCars = noOfPendingCars;
    }

    public String getCurrencyDesc() {
        return CurrencyDesc;
    }

    public void setCurrencyDesc(String currencyDesc) {
        CurrencyDesc = currencyDesc;
    }

    public double getPaymentValue() {
        return PaymentValue;
    }

    public void setPaymentValue(double paymentValue) {
        PaymentValue = paymentValue;
    }

    public boolean isIsReady() {
        return IsReady;
    }

    public void setIsReady(boolean isReady) {
        IsReady = isReady;
    }
}
