/*
 * Interprets login and profile responses from JSON. parseLoginData returns one of three things, so
 * callers must check the type: a LoginModel when the status is success, the server's response text
 * as a String when the login failed with a message, or null otherwise. parseProfile copies name,
 * username and zipcode into a ProfileModel.
 */
package com.sollario.peltato.downloads;

import android.text.TextUtils;

import com.sollario.peltato.models.LoginModel;
import com.sollario.peltato.models.ProfileModel;

import org.json.JSONObject;

public class Parser_Login {

        /**
         * The e-mail address and password are not read from json; on success they are copied from
         * the arguments onto the model.
         */
        public Object parseLoginData(String emailaddress, String password, JSONObject json) {
                Object result = null;
                if (json != null) {
                        try {
                                //Quick alias to get the status.
                                String status = json.optString("status", "unknown");
                                //Also get the 'response' value. On a failed login it's returned to the caller.
                                String response = json.optString("response");
                                //If the response is a success, parse the LoginModel
                                if (status.equalsIgnoreCase("success") == true) {
                                        // The status check ignores case, so "Success" also passes;
                                        // a missing status defaults to "unknown" and takes the
                                        // failure path.
                                        LoginModel model = new LoginModel();
                                        // A missing userid becomes "UNKNOWN_USER" rather than an
                                        // empty string, and SubscriptionID below defaults to 0.
                                        model.userid = json.optString("userid", "UNKNOWN_USER");
                                        model.response = response;
                                        model.accessLevel = json.optString("accessLevel");
                                        model.zipcode = json.optString("zipcode");
                                        model.emailaddress = emailaddress;
                                        model.password = password;
                                        model.city = json.optString("city");
                                        model.ppid = json.optString("ppid");
                                        model.SubscriptionID = json.optLong("SubscriptionID");

                                        result = model;
                                } else {
                                        //Response wasn't a 'success', so if we have a response to get, return that, so the caller can display it to the user.
                                        if (TextUtils.isEmpty(response) == false) {
                                                result = response;
                                        }
                                        //Otherwise it's a fail so return null.
                                }
                        } catch (Exception ex) {
                                ex.printStackTrace();
                                result = null;
                        }
                }
                return result;
        }

        public ProfileModel parseProfile(JSONObject json) {
                ProfileModel model = null;
                if (json != null) {
                        try {
                                model = new ProfileModel();
                                // The name keys contain a space, such as "first name", unlike the
                                // other keys.
                                model.firstname = json.optString("first name");
                                model.lastname = json.optString("last name");
                                model.username = json.optString("username");
                                model.zipcode = json.optString("zipcode");
                        } catch (Exception ex) {
                                ex.printStackTrace();
                                model = null;
                        }
                }
                return model;
        }
}
