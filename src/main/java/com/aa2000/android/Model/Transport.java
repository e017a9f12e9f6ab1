/*
 * Represents one transport provider, read from JSON, stored in glubitsTransport and exposed
 * through the GlubitsResponse getters. Its category is a foreign TransportCategory whose numeric
 * id picks the default icon, such as taxi or bus.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "glubitsTransport")
public class Transport extends GlubitsResponse {

    /**
     * Stored under the column transportId as the primary key, while the JSON still uses the key
     * id.
     */
    @SerializedName("id")
    @DatabaseField(id = true, columnName = "transportId")
    private String id;

    /**
     * This is not a table column, so a value set through setImage does not survive a round trip
     * through the table. When it is unset, getImage returns 0.
     */
    private int image;

    @SerializedName("nombre")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("logo")
    @DatabaseField(columnName = "logo")
    private String imageLogo;

    @SerializedName("tel")
    @DatabaseField(columnName = "tel")
    private String tel;

    @SerializedName("tel2")
    @DatabaseField(columnName = "tel2")
    private String tel2;

    @SerializedName("ubicacion")
    @DatabaseField(columnName = "ubicacion")
    private String location;

    @SerializedName("web_url")
    @DatabaseField(columnName = "web_url")
    private String webUrl;

    /**
     * Only the category's id is stored, and auto-refresh loads the rest when a transport is read.
     * getDefaultImage dereferences this field, so it must be set and must hold a numeric id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TransportCategory category;

    public Transport() {

    }

    @Override
    public int getImage() {
        return image;
    }

    @Override
    public String getImageLogo() {
        return imageLogo;
    }

    @Override
    public String getMail() {
        return null;
    }

    public void setImage(int image) {
        this.image = image;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLocation() {
        return this.location;
    }

    @Override
    public String getWebPage() {
        return this.webUrl;
    }

    @Override
    public String getPhone() {
        return this.tel;
    }

    public TransportCategory getCategory() {
        return category;
    }

    public void setCategory(TransportCategory category) {
        this.category = category;
    }

    /**
     * The image of the transport's category (1–5; other ids give 0).
     */
    @Override
    public int getDefaultImage() {
        return TransportCategory.getCategoryImage(category.getId());
    }

}
