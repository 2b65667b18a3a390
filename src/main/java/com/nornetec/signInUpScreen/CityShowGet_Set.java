package com.nornetec.signInUpScreen;

/**
 * One row of the city picker list (not parsed from JSON): the id kept for the request and the name shown.
 */
public class CityShowGet_Set {
    private String id;
    private String name;

    public CityShowGet_Set() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
