package com.qualedex.myapplication.model;

/**
 * 定位地址
 */
public class Address {

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String address;
    private String locationTime;
    private int locationType;

    public Address() {
    }

    public Address(Address address) {
        clone(address);
    }

    /**
     * 复制另一个地址的全部字段
     */
    public void clone(Address src) {
        latitude = src.latitude;
        longitude = src.longitude;
        province = src.province;
        city = src.city;
        address = src.address;
        locationTime = src.locationTime;
        locationType = src.locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }
}
