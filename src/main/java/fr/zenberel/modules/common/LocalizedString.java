/*
 * Lets a language map travel inside Parcels and Bundles. writeToParcel writes the whole map, and
 * the Parcel constructor reads it back into a fresh instance.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A text in several languages, keyed by language code.
 */
public class LocalizedString implements Parcelable {

    /**
     * Starts empty and is the only state that goes through the parcel.
     */
    private final Map<String, String> values = new HashMap<>();

    public LocalizedString() {
    }

    protected LocalizedString(Parcel in) {
        // Reads back the map that writeToParcel wrote. The String class loader suffices for string
        // keys and values.
        in.readMap(values, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no content flags.
        return 0;
    }

    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };
}
