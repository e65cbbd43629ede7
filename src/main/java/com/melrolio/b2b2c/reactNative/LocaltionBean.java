/*
 * Carries one location fix or one POI search hit toward JavaScript. It has setters only, and the
 * field names themselves are the keys JavaScript reads (the tests read errCode, lalocation,
 * fullAdress and others), so renaming a field changes that contract.
 */
package com.melrolio.b2b2c.reactNative;

/**
 * 定位或POI结果，以Json（字段名为键）交给JavaScript
 */
public class LocaltionBean {
    /**
     * 0 for a successful fix; the tests expect 12 when no location can be obtained.
     */
    private int errCode;
    private double lalocation;
    private double lolocation;
    private String province;
    private String city;
    private String district;
    private String street;
    private String number;
    private String fullAdress;
    private String name;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setLalocation(double lalocation) {
        this.lalocation = lalocation;
    }

    public void setLolocation(double lolocation) {
        this.lolocation = lolocation;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setFullAdress(String fullAdress) {
        this.fullAdress = fullAdress;
    }

    public void setName(String name) {
        this.name = name;
    }
}
