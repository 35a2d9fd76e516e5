package com.umeng.socialize.media;

/**
 * Stand-in for com.umeng.socialize.media.UMWeb (Umeng share SDK, not served by a registry): a web
 * page to share, with its title, description and thumbnail.
 */
public class UMWeb {

    String url;
    String title;
    String description;
    UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
