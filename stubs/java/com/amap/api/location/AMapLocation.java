// Stand-in for AMap's location SDK result class: an android.location.Location plus an error
// code/info and address fields filled in locally by AMapLocationClient (no AMap cloud service).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String address;

    /** A result without a fix; pair with {@link #setError}. */
    AMapLocation(String provider) {
        super(provider);
    }

    /** A successful result copying latitude, longitude and the rest of the fix. */
    AMapLocation(Location fix) {
        super(fix);
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddressFields(String province, String city, String district,
            String street, String streetNum, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.address = address;
    }

    /** 0 on success, non-zero (12) when no location fix was available. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }
}
