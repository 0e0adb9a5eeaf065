/*
 * Holds one car as numeric IDs for the car and its type, model and year, next to display names for
 * type, model and year and a colour string, with no logic beyond getters and setters. Unset ints
 * read 0 and unset strings read null, which is also what a mapper such as Gson leaves for absent
 * keys.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;

public class CarListDTOs implements Serializable {

    private int CarID;
    private int TypeID;
    private int ModelID;
    private int YearID;
    /**
     * Colour is kept only as text, unlike type, model and year, which each have both an ID and a
     * name.
     */
    private String Color;
    private String TypeName;
    private String ModelName;
    private String YearName;

    public int getCarID() {
        return CarID;
    }

    public void setCarID(int CarID) {
        this.CarID = CarID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public int getModelID() {
        return ModelID;
    }

    public void setModelID(int ModelID) {
        this.ModelID = ModelID;
    }

    public int getYearID() {
        return YearID;
    }

    public void setYearID(int YearID) {
        this.YearID = YearID;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String Color) {
        this.Color = Color;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public String getYearName() {
        return YearName;
    }

    public void setYearName(String YearName) {
        this.YearName = YearName;
    }
}
