/*
 * Holds a notification's subject and message twice, once in English and once in Arabic. No method
 * here picks a language, so the caller chooses between the En and Ar pairs, and any field left
 * unset reads null.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;

public class NotificationData implements Serializable {

    private String SubjectEn;
    private String MessageEn;
    private String SubjectAr;
    private String MessageAr;

    public String getSubjectEn() {
        return SubjectEn;
    }

    public void setSubjectEn(String subjectEn) {
        SubjectEn = subjectEn;
    }

    public String getMessageEn() {
        return MessageEn;
    }

    public void setMessageEn(String messageEn) {
        MessageEn = messageEn;
    }

    public String getSubjectAr() {
        return SubjectAr;
    }

    public void setSubjectAr(String subjectAr) {
        SubjectAr = subjectAr;
    }

    public String getMessageAr() {
        return MessageAr;
    }

    public void setMessageAr(String messageAr) {
        MessageAr = messageAr;
    }
}
