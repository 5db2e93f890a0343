/*
 * Holds a signed-in account as the server returns it. Jackson fills it through the setters and
 * skips any field the class does not declare.
 */
package fr.zenberel.skiplus.modules.core.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A SkiPlus account, as the SkiPlus server answers a sign-in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    /**
     * Stays 0 when the answer has no id field, since the object is built empty and only the fields
     * present are set.
     */
    private int id;
    private String email;
    private String providerUserId;
    private String firstname;
    private String name;
    private String lang;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public void setProviderUserId(String providerUserId) {
        this.providerUserId = providerUserId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
