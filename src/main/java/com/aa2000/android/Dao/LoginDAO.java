/*
 * Declares a login DAO that only passes its context on to RetrofitDAO.
 */
package com.aa2000.android.Dao;

import android.content.Context;

public class LoginDAO extends RetrofitDAO {
    public LoginDAO(Context context) {
        super(context);
    }
}
