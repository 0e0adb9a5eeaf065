/*
 * Describes one venue category by ID, description and logo, with its venues nested as a list of
 * VenuesBean entries. Each entry holds a name, logo, website, phone and unique code.
 * SubVenuseAdapter renders a list of VenuesBean, showing VenueName and Logo and opening Website on
 * tap.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;
import java.util.List;

public class VenuesDTOs implements Serializable {

    private int CategoryID;
    private String CategoryDesc;
    /**
     * The category's own logo, separate from the per-venue Logo in VenuesBean.
     */
    private String Logo;
    private List<VenuesBean> Venues;

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int CategoryID) {
        this.CategoryID = CategoryID;
    }

    public String getCategoryDesc() {
        return CategoryDesc;
    }

    public void setCategoryDesc(String CategoryDesc) {
        this.CategoryDesc = CategoryDesc;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public List<VenuesBean> getVenues() {
        return Venues;
    }

    public void setVenues(List<VenuesBean> Venues) {
        this.Venues = Venues;
    }

    public static class VenuesBean {

        private int VenueID;
        private String VenueName;
        private String Logo;
        private String Website;
        private String Phone;
        private  String UniqueCode;

        public int getVenueID() {
            return VenueID;
        }

        public void setVenueID(int VenueID) {
            this.VenueID = VenueID;
        }

        public String getVenueName() {
            return VenueName;
        }

        public void setVenueName(String VenueName) {
            this.VenueName = VenueName;
        }

        public String getLogo() {
            return Logo;
        }

        public void setLogo(String logo) {
            Logo = logo;
        }

        public String getWebsite() {
            return Website;
        }

        public void setWebsite(String website) {
            Website = website;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getUniqueCode() {
            return UniqueCode;
        }

        public void setUniqueCode(String uniqueCode) {
            UniqueCode = uniqueCode;
        }
    }
}
