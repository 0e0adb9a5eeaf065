/*
 * Describes one car type by ID, name and logo, with the list of its models nested as CarModelsBean
 * entries. DialogCarType builds one from each element of its reply with Gson, shows TypeName in a
 * row and returns TypeID and TypeName when that row is tapped.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;
import java.util.List;

public class CarTypeDTOs implements Serializable {

    private int TypeID;
    private String TypeName;
    private String Logo;
    private List<CarModelsBean> CarModels;

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public List<CarModelsBean> getCarModels() {
        return CarModels;
    }

    public void setCarModels(List<CarModelsBean> CarModels) {
        this.CarModels = CarModels;
    }

    /**
     * Static, so it can be created on its own without an enclosing CarTypeDTOs instance; each
     * entry pairs a model ID with its name.
     */
    public static class CarModelsBean {

        private int ModelID;
        private String ModelName;

        public int getModelID() {
            return ModelID;
        }

        public void setModelID(int ModelID) {
            this.ModelID = ModelID;
        }

        public String getModelName() {
            return ModelName;
        }

        public void setModelName(String ModelName) {
            this.ModelName = ModelName;
        }
    }
}
