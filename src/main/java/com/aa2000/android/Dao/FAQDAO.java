/*
 * Serves FAQ entries in the device's language. It prefers a fresh download when Utils reports
 * internet access and falls back to the database cache otherwise. A successful download replaces
 * the whole cached table before the list is handed to OnServiceFinish. The cache path returns
 * whatever was last stored, or a no-internet error when the table is empty.
 */
package com.aa2000.android.Dao;

import android.content.Context;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.FAQ;
import com.aa2000.android.R;
import com.aa2000.android.Service.DatabaseHelper;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.aa2000.android.Util.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

public class FAQDAO {

    private Context context;
    private Gson gson;
    private DatabaseHelper db;

    public FAQDAO(Context context) {
        this.context = context;
        gson = new Gson();
        db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public void getFAQList(final OnServiceFinish onServiceFinish) {

        String params = "";
        // The language from Utils.getShortLanguage is sent as the lang query parameter, so the
        // cache holds only the language of the latest download.
        params += "?lang=" + Utils.getShortLanguage(context);

        if (Utils.hasInternet(context)) {
            HTTPConnectionManager.getInstance().getResponse(context.getResources().getString(R.string.serverURL) + "Faqs" + params, "",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Type listType = new TypeToken<List<FAQ>>() {
                            }.getType();
                            List<FAQ> faqList = gson.fromJson(response, listType);
                            // A null parse result falls back to the cached entries instead of
                            // reporting an error.
                            if (faqList == null) {
                                getFAQfromDB(onServiceFinish);
                                return;
                            }

                            try {
                                // A save failure is only logged; the downloaded list is still
                                // delivered.
                                saveFAQList(faqList);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            onServiceFinish.onFinish(faqList);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A request failure reports the Volley error's message and does not
                            // fall back to the cache.
                            onServiceFinish.onError(volleyError.getMessage());
                        }
                    }, context);
        } else {
            getFAQfromDB(onServiceFinish);
        }
    }

    public void getFAQfromDB(OnServiceFinish onServiceFinish) {
        try {
            // An empty table and a query failure both give the no-internet message, because this
            // path is reached when there is no connection or no usable response.
            if (db.getFAQDAO().countOf() > 0) {
                onServiceFinish.onFinish(db.getFAQDAO().queryForAll());
            } else {
                onServiceFinish.onError(context.getString(R.string.error_no_internet));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            onServiceFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    private void saveFAQList(List<FAQ> items) throws SQLException {
        // Deleting all rows first means entries missing from the new download disappear. If a
        // later insert fails, the table keeps only the rows written so far.
        db.getFAQDAO().deleteBuilder().delete();
        for (FAQ faq : items) {
            saveFAQ(faq);
        }
    }

    /**
     * Insert or update by id. Entries cached earlier are removed by saveFAQList before a new list
     * is stored.
     */
    private void saveFAQ(FAQ faq) throws SQLException {
        // creates or updates the entry in the database
        db.getFAQDAO().createOrUpdate(faq);
    }
}
