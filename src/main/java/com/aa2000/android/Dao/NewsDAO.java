/*
 * Loads the news list from the server when the device reports a connection, and from the rows
 * cached by ORMLite otherwise. A successful download is written to the local table with
 * createOrUpdate before the list reaches the OnServiceFinish callback. Later offline calls
 * therefore read the most recent copy.
 */
package com.aa2000.android.Dao;

import android.content.Context;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.News;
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

public class NewsDAO {

  private Context context;
  private Gson    gson;
  private DatabaseHelper db;

  public NewsDAO(Context context) {
    this.context = context;
    gson = new Gson();
    db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
  }

  public void getNewsList(final OnServiceFinish onServiceFinish) {
    if (Utils.hasInternet(context)) {
      String server = context.getResources().getString(R.string.serverURL) + "noticias";

      HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
      conn.getResponse(server, "", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          Type type = new TypeToken<List<News>>() {
          }.getType();
          // Gson returns null for an empty body; that case is served from the cache instead of
          // being reported as an error.
          List<News> newsList = gson.fromJson(response, type);
          if (newsList == null) {
            getNewsfromDB(onServiceFinish);
            return;
          }
          try{
            // An exception from one save propagates out of saveNewsList, so items after the
            // failing one are not stored. The failure is only logged, and the downloaded list is
            // still delivered.
            saveNewsList(newsList);
          } catch (SQLException e) {
            e.printStackTrace();
          }
          onServiceFinish.onFinish(newsList);
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          onServiceFinish.onError(error.getMessage());
        }
      }, context);
    } else {
      getNewsfromDB(onServiceFinish);
    }
  }

  /**
   * Delivers every cached row when the table is non-empty. An empty table and a query failure both
   * report the no-internet message, because getNewsList also uses this method as its offline path.
   */
  public void getNewsfromDB(OnServiceFinish finish) {
    try {
      if (db.getNewsDAO().countOf() > 0) {
        finish.onFinish(db.getNewsDAO().queryForAll());
      } else {
        finish.onError(context.getString(R.string.error_no_internet));
      }
    } catch (SQLException e) {
      e.printStackTrace();
      finish.onError(context.getString(R.string.error_no_internet));
    }
  }

  private void saveNewsList(List<News> newsList) throws SQLException {
    for (News news : newsList) {
      saveNews(news);
    }
  }

  private void saveNews(News news) throws SQLException {
    db.getNewsDAO().createOrUpdate(news);
  }
}
