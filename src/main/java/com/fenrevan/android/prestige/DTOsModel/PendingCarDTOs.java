/*
 * Holds a pending-car count and a ready flag, the same pair BringCarDTOs carries, together with
 * Code, Message and SubMessage status fields in place of payment details.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;

public class PendingCarDTOs implements Serializable {

    private int NoOfPendingCars;
    private boolean IsReady;
    private int Code;
    private String Message;
    private String SubMessage;

    public int getNoOfPendingCars() {
        return NoOfPendingCars;
    }

    public void setNoOfPendingCars(int noOfPendingCars) {
        NoOfPendingCars = noOfPendingCars;
    }

    /**
     * The getter name is built from "is" plus the field name IsReady, which gives isIsReady rather
     * than isReady.
     */
    public boolean isIsReady() {
        return IsReady;
    }

    public void setIsReady(boolean isReady) {
        IsReady = isReady;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSubMessage() {
        return SubMessage;
    }

    public void setSubMessage(String subMessage) {
        SubMessage = subMessage;
    }
}
