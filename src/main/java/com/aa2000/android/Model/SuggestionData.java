package com.aa2000.android.Model;

/**
 * What the complaints form sends to Consultas: the sender's name, email and phone, and the text.
 */
public class SuggestionData {

    private String fullName;
    private String email;
    private String phone;
    private String suggestion;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
