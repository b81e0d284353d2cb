/*
 * Holds one promoted app parsed from the server JSON: id, title, icon URL and caption. The caption
 * is compared with this app's package name and is used to build that app's store link; extra is
 * never filled by the shown parsing.
 */
package com.talleno.spidermanwallpaper;

public class HotApp {

    String id;
    String title;
    String url;
    String caption;
    String extra;

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
