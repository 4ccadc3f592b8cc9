package com.sollario.peltato.models;

import java.io.Serializable;

/**
 * The signed-in user's profile, as the profile feed gives it.
 */
public class ProfileModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String firstname;
    public String lastname;
    public String username;
    public String zipcode;
}
