package fr.zenberel.modules.common.model.item;

/**
 * An image item, shown from its URL.
 */
public class Photo extends BaseItem {

    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
