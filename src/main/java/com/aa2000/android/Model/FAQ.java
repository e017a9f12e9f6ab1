package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A question with its HTML answer, from Faqs and cached in table "faq". Whether the row is
 * expanded is screen state only, not stored.
 */
@DatabaseTable(tableName = "faq")
public class FAQ {

    @SerializedName("id")
    @DatabaseField(id = true)
    private String id;

    @SerializedName("pregunta")
    @DatabaseField(columnName = "pregunta")
    private String question;

    @SerializedName("respuesta")
    @DatabaseField(columnName = "respuesta")
    private String answer;

    private transient boolean expanded;

    public FAQ() {
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
