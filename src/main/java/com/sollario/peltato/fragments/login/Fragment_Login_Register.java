package com.sollario.peltato.fragments.login;

/**
 * The registration page of the login screen. Activity_Login checks for it (its back key closes the screen
 * instead of going back a page) but opens none: registering happens on the web account pages.
 */
public class Fragment_Login_Register extends Fragment_Login_Login {
}
