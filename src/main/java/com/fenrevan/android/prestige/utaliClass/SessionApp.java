/*
 * Stores the signed-in user's profile, settings and flags in a private SharedPreferences file
 * named prestige. The constructor opens the file and one editor that every setter reuses. Each
 * setter puts a single key and calls commit, which writes to disk synchronously before returning.
 * Getters read straight from the preferences and fall back to a per-key default when the key is
 * absent.
 */
package com.fenrevan.android.prestige.utaliClass;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionApp {

    /**
     * These three fields are package-private, so other classes in this package can read or write
     * them directly.
     */
    SharedPreferences preferences;
    Context context;
    SharedPreferences.Editor editor;


    public SessionApp(Context ctx){
        this.context = ctx;
        preferences = ctx.getSharedPreferences("prestige",Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime; since each setter commits right away, no
        // put is left pending between calls.
        editor = preferences.edit();
    }

    public void setLogedin(boolean logedin){
        editor.putBoolean("logedinprestige",logedin);
        editor.commit();
    }


    public boolean Logedin(){
        // Returns false until setLogedin(true) has been committed, for example on first launch.
        return preferences.getBoolean("logedinprestige",false);
    }

    public void setCartPrice(float price){
        editor.putFloat("priceCartprestige",price);
        editor.commit();
    }
    public float getCartPrice(){
        // Yields 0 when no price has been stored.
        return preferences.getFloat("priceCartprestige", 0);
    }





    // language
    public String getLang() {
        // Defaults to "en" when no language has been saved.
        return preferences.getString("langprestige","en");
    }
    public void setLang(String lang) {
        editor.putString("langprestige",lang);
        editor.commit();
    }





    // User
    public void setIdUser(String id) {
        editor.putString("userIDprestige",id);
        editor.commit();
    }
    public String getUserID() {
        // Null until setIdUser runs, so callers must handle null here and in the other profile
        // getters whose default is null.
        return preferences.getString("userIDprestige",null);
    }


    public String getUserNameFirst() {
        return preferences.getString("userNameprestige",null);
    }
    public void setUserNameFirst(String name) {
        editor.putString("userNameprestige",name);
        editor.commit();
    }




    public String getUserNameLast() {
        return preferences.getString("userLastNameprestige",null);
    }
    public void setUserNameLast(String name) {
        editor.putString("userLastNameprestige",name);
        editor.commit();
    }


    public String getUserPhone() {
        // Getter and setter share the key UserLastPhoneprestige. Renaming a key in only one of
        // them makes stored values unreachable.
        return preferences.getString("UserLastPhoneprestige",null);
    }
    public void setUserPhone(String name) {
        editor.putString("UserLastPhoneprestige",name);
        editor.commit();
    }


    public String getUserEmail() {
        return preferences.getString("UserEmail",null);
    }
    public void setUserEmail(String name) {
        editor.putString("UserEmail",name);
        editor.commit();
    }

    public String getUserAddress() {
        return preferences.getString("UserAddressprestige",null);
    }
    public void setUserAddress(String name) {
        editor.putString("UserAddressprestige",name);
        editor.commit();
    }

    public void setUserLongitiud(String name) {
        editor.putString("Longitiudprestige",name);
        editor.commit();
    }
    public String getUserAddressLongitiud() {
        // Coordinates are stored as strings and default to "0", not null, so a missing location
        // reads as "0" for both latitude and longitude.
        return preferences.getString("Longitiudprestige","0");
    }

    public void setUserLatitud(String name) {
        editor.putString("Latitudprestige",name);
        editor.commit();
    }
    public String getUserAddressLatitud() {
        return preferences.getString("Latitudprestige","0");
    }


    public String getUserPassword() {
        return preferences.getString("Passwordprestige",null);
    }
    public void setUserPassword(String psw) {
        editor.putString("Passwordprestige",psw);
        editor.commit();
    }

    public String getUserType() {
        // Defaults to "0" when no user type has been stored.
        return preferences.getString("Type","0");
    }
    public void setUserType(String type) {
        editor.putString("Type",type);
        editor.commit();
    }


    public String getUserToken() {
        return preferences.getString("Tokenprestige",null);
    }
    public void setUserToken(String Token) {
        editor.putString("Tokenprestige",Token);
        editor.commit();
    }

    public String getSignInType() {
        // Sign-in type and payment type default to "1" rather than null.
        return preferences.getString("SignInType","1");
    }
    public void setSignInType(String type) {
        editor.putString("SignInType",type);
        editor.commit();
    }

    public String getPaymentType() {
        return preferences.getString("paymentprestige","1");
    }
    public void setPaymentType(String type) {
        editor.putString("paymentprestige",type);
        editor.commit();
    }




    public String getVerificationCode() {
        return preferences.getString("CodeVerifyprestige",null);
    }
    public void setVerificationCode(String code) {
        editor.putString("CodeVerifyprestige",code);
        editor.commit();
    }

    public String getOS() {
        // No setter in this class writes OSprestige, so through this class the value stays at its
        // default, "Android".
        return preferences.getString("OSprestige","Android");
    }

    public String getUserDOB() {
        return preferences.getString("UserDOBprestige",null);
    }

    public void setUserDOB(String code) {
        editor.putString("UserDOBprestige",code);
        editor.commit();
    }


    public int getUserGender() {
        // Gender is stored as an int with default 0, unlike the string profile fields; reading
        // this key with getString would throw ClassCastException.
        return preferences.getInt("UserGenderprestige",0);
    }
    public void setUserGender(int code) {
        editor.putInt("UserGenderprestige",code);
        editor.commit();
    }

    public String getUserQr() {
        // The QR value and both currency values default to "" instead of null.
        return preferences.getString("UserQr","");
    }
    public void setUserQr(String code) {
        editor.putString("UserQr",code);
        editor.commit();
    }


    public String getcurrency() {
        return preferences.getString("currency","");
    }
    public void setcurrency(String code) {
        editor.putString("currency",code);
        editor.commit();
    }


    public String getcurrencyPrice() {
        return preferences.getString("currencyPrice","");
    }
    public void setcurrencyPrice(String code) {
        editor.putString("currencyPrice",code);
        editor.commit();
    }



    /**
     * The flags are returned boxed as Boolean but are never null here, because getBoolean supplies
     * false when the key is missing.
     */
    public Boolean getisPayed(){
        return preferences.getBoolean("isPayed",false);
    }
    public void setisPayed(boolean q){
        editor.putBoolean("isPayed",q);
        editor.commit();
    }


    public Boolean getIsReady(){
        return preferences.getBoolean("IsReady",false);
    }
    public void setIsReady(boolean type){
        editor.putBoolean("IsReady",type);
        editor.commit();
    }


    /**
     * Defaults to false, like isPayed and IsReady.
     */
    public Boolean getMultiCar(){
        return preferences.getBoolean("MultiCar",false);
    }
    public void setMultiCar(boolean type){
        editor.putBoolean("MultiCar",type);
        editor.commit();
    }








}
