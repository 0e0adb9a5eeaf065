/*
 * Carries a user's ID, first and last name and mobile number together with Code, Message and
 * SubMessage status fields, all as plain getters and setters. The status fields share their names
 * with the status object DialogCarType reads, where only a Code of "1" counts as success.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;

public class ConfirmDTO implements Serializable {
    /**
     * Reads 0 until set, as does Code; the string fields read null until set.
     */
    private int UserID;
    private String FirstName;
    private String LastName;
    private String Mobile;
    private int Code;
    private String Message;
    private String SubMessage;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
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
