/*
 * Serializable holder for a named place: longitude, latitude, address text, city and province.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class AddressData implements Serializable {
    public double lon;
    public String name;
    public double lat;
    public String address;
    public String city;
    public String province;
}
