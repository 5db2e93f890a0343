package fr.zenberel.modules.common.ui;

import android.graphics.drawable.Drawable;

/**
 * What a module screen shows in the host's action bar: a title and a logo.
 */
public class TopBarConfig {

    private String title;
    private Drawable logo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getLogo() {
        return logo;
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
    }
}
