package com.nornetec.signInUpScreen;

/**
 * One row of the state picker list (not parsed from JSON): the id kept for the request and the name shown.
 */
public class StateShowGet_Set {
    private String id;
    private String name;

    public StateShowGet_Set() {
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
