/*
 * Login reply wrapper; getPd returns the logged-in user's profile.
 */
package com.pritarix.apparitor.apparitor.response;

import com.pritarix.apparitor.apparitor.bean.UserBean;

public class LoginResponse {
    private String result;
    private UserBean pd;

    public UserBean getPd() {
        return pd;
    }
}
