package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A shop of the airport, filled from the Glubits JSON keys and stored in table "market" with the
 * id as "marketId" and a link to its MarketCategory (column category_id).
 */
@DatabaseTable(tableName = "market")
public class Market extends GlubitsResponse {

    @SerializedName("id")
    @DatabaseField(id = true, columnName = "marketId")
    private String id;

    @SerializedName("nombre")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("logo")
    @DatabaseField(columnName = "logo")
    private String imageLogo;

    @SerializedName("tel")
    @DatabaseField(columnName = "tel")
    private String tel;

    @SerializedName("mail")
    @DatabaseField(columnName = "mail")
    private String mail;

    @SerializedName("ubicacion")
    @DatabaseField(columnName = "ubicacion")
    private String location;

    @SerializedName("web_url")
    @DatabaseField(columnName = "web_url")
    private String webUrl;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private MarketCategory category;

    public Market() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getImageLogo() {
        return imageLogo;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getPhone() {
        return tel;
    }

    @Override
    public String getMail() {
        return mail;
    }

    @Override
    public String getWebPage() {
        return webUrl;
    }

    /**
     * The icon of its category; a market read without one gets the generic category drawable.
     */
    @Override
    public int getImage() {
        return category != null ? category.getImage() : R.drawable.category_default;
    }

    @Override
    public int getDefaultImage() {
        return getImage();
    }

    public MarketCategory getCategory() {
        return category;
    }

    public void setCategory(MarketCategory category) {
        this.category = category;
    }
}
