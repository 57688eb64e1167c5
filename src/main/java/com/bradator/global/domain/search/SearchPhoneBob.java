/*
 * Data holder for a phone number, two name strings, two map coordinates and two API integers,
 * built from a JSONObject by the ObjectCreatedFormJson base constructor. Getters and setters read
 * and replace single fields, and toString renders all seven as one JSON-like line.
 */
package com.bradator.global.domain.search;

import com.bradator.global.domain.ObjectCreatedFormJson;

import org.json.JSONObject;

public class SearchPhoneBob extends ObjectCreatedFormJson
{
    private static final long serialVersionUID = -3649964446319153019L;
    private String phone_no;
    private String pub_nm;
    private String addr_nm;
    private double map_x;
    private double map_y;
    private int api_type;
    private int api_id;

    public SearchPhoneBob(JSONObject j)
    {
        // Hands the JSON, this class and true to the base constructor; this class assigns no field
        // itself.
        super(j, SearchPhoneBob.class, true);
    }

    @Override
    protected ObjectCreatedFormJson mappingObject(String key, JSONObject j)
    {
        return null;
    }

    public String getPhone_no()
    {
        return phone_no;
    }

    public void setPhone_no(String phone_no)
    {
        this.phone_no = phone_no;
    }

    public String getPub_nm()
    {
        return pub_nm;
    }

    public void setPub_nm(String pub_nm)
    {
        this.pub_nm = pub_nm;
    }

    public String getAddr_nm()
    {
        return addr_nm;
    }

    public void setAddr_nm(String addr_nm)
    {
        this.addr_nm = addr_nm;
    }

    public double getMap_x()
    {
        return map_x;
    }

    public void setMap_x(double map_x)
    {
        this.map_x = map_x;
    }

    public double getMap_y()
    {
        return map_y;
    }

    public void setMap_y(double map_y)
    {
        this.map_y = map_y;
    }

    public int getApi_type()
    {
        return api_type;
    }

    public void setApi_type(int api_type)
    {
        this.api_type = api_type;
    }

    public int getApi_id()
    {
        return api_id;
    }

    public void setApi_id(int api_id)
    {
        this.api_id = api_id;
    }

    @Override
    public String toString()
    {
        return "{\"phone_no\":\"" + phone_no + "\", \"pub_nm\":\"" + pub_nm + "\", \"addr_nm\":\"" + addr_nm + "\", \"map_x\":\"" + map_x + "\", \"map_y\":\"" + map_y + "\", \"api_type\":\"" + api_type + "\", \"api_id\":\"" + api_id + "\"}";
    }
}
