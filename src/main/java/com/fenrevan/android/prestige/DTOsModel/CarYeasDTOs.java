/*
 * Pairs a year's numeric ID with its display name as plain getter and setter fields; YearID reads
 * 0 and YearName null until set.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;

public class CarYeasDTOs implements Serializable {

    private int YearID;
    private String YearName;

    public int getYearID() {
        return YearID;
    }

    public void setYearID(int yearID) {
        YearID = yearID;
    }

    public String getYearName() {
        return YearName;
    }

    public void setYearName(String yearName) {
        YearName = yearName;
    }
}
