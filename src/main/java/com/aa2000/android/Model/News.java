/*
 * Each instance serves three paths. Gson fills it from the JSON keys, and OrmLite stores it with
 * id as the primary key. The Parcel methods carry all four strings to another screen. The public
 * constructor without arguments is the one Gson and OrmLite build instances through.
 */
package com.aa2000.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A news item from noticias, cached in table "news" and handed to the detail screen as a
 * Parcelable. The date is "date time"; the body is HTML.
 */
@DatabaseTable(tableName = "news")
public class News implements Parcelable {

    @SerializedName("id")
    @DatabaseField(id = true)
    private String id;

    @SerializedName("fecha")
    @DatabaseField(columnName = "fecha")
    private String date;

    @SerializedName("titulo")
    @DatabaseField(columnName = "titulo")
    private String title;

    @SerializedName("noticia")
    @DatabaseField(columnName = "noticia")
    private String news;

    public News() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them. Adding or moving a field
     * means changing both methods the same way, or values land in the wrong fields.
     */
    protected News(Parcel in) {
        id = in.readString();
        date = in.readString();
        title = in.readString();
        news = in.readString();
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getNews() {
        return news;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(date);
        dest.writeString(title);
        dest.writeString(news);
    }

    /**
     * Lets Android rebuild News objects, singly or as arrays, from a parcel.
     */
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
