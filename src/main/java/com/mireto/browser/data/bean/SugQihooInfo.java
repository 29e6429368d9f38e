/*
 * Holds one row of five String values that Gson maps from JSON keys and that Android can pass as a
 * Parcelable. The field initializers give each value an empty string, so the Java constructors
 * never leave a field null unless handed null. The Parcel constructor and writeToParcel read and
 * write the same five fields in the same order, and CREATOR connects that constructor to the
 * framework.
 */
package com.mireto.browser.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SugQihooInfo implements Parcelable {
    /**
     * These "" initializers run before each constructor body, so any field a constructor does not
     * assign keeps the empty string.
     */
    @SerializedName("favicon")
    private String  favicon = "";
    @SerializedName("type")
    private String  type = "";
    @SerializedName("word")
    private String  word = "";
    @SerializedName("display_word")
    private String  display_word = "";
    @SerializedName("url")
    private String  url = "";

    /**
     * Reads favicon, type, word, display_word and url in the order writeToParcel writes them; a
     * null written on the sending side comes back as null here, replacing the empty default.
     */
    protected SugQihooInfo(Parcel in) {
        favicon = in.readString();
        type = in.readString();
        word = in.readString();
        display_word = in.readString();
        url = in.readString();
    }

    /**
     * Sets only three fields; favicon and url keep "" from their initializers, e.g. new
     * SugQihooInfo("t", "w", "d").getUrl() returns "".
     */
    public SugQihooInfo(String type, String word, String display_word) {
        this.type = type;
        this.word = word;
        this.display_word = display_word;
    }

    public SugQihooInfo(String favicon, String type, String word, String display_word, String url) {
        this.favicon = favicon;
        this.type = type;
        this.word = word;
        this.display_word = display_word;
        this.url = url;
    }

    public String getFavicon() {
        return favicon;
    }

    public void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDisplay_word() {
        return display_word;
    }

    public void setDisplay_word(String display_word) {
        this.display_word = display_word;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(favicon);
        parcel.writeString(type);
        parcel.writeString(word);
        parcel.writeString(display_word);
        parcel.writeString(url);
    }

    @Override
    public String toString() {
        // Each value is quoted, so an empty field shows as url=''.
        return "SugQihooInfo{" +
                "favicon='" + favicon + '\'' +
                ", type='" + type + '\'' +
                ", word='" + word + '\'' +
                ", display_word='" + display_word + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public static final Parcelable.Creator<SugQihooInfo> CREATOR = new Parcelable.Creator<SugQihooInfo>() {

        @Override
        public SugQihooInfo createFromParcel(Parcel in) {
            return new SugQihooInfo(in);
        }

        @Override
        public SugQihooInfo[] newArray(int size) {
            return new SugQihooInfo[size];
        }

    };

}
