/*
 * Plain bean for the signed-in user's profile, with one getter and one setter per field and no
 * checks. Any String field can be null, while the zenberel flag defaults to false.
 */
package fr.zenberel.modules.login.core.model;

/**
 * The profile the user signed in with: who, through which provider.
 */
public class Profile {

    private String email;
    /**
     * Kept as free text rather than an enum, so any provider name is stored exactly as given.
     */
    private String providerType;
    private String providerUserId;
    private String firstname;
    private String lastname;
    private String language;
    /**
     * Primitive, so a profile whose flag was never set reads false.
     */
    private boolean zenberel;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** SKIPLUS, FACEBOOK, or another sign-in provider. */
    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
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

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** A member of the app maker's staff, who sees the test tools. */
    public boolean isZenberel() {
        return zenberel;
    }

    public void setZenberel(boolean zenberel) {
        this.zenberel = zenberel;
    }
}
