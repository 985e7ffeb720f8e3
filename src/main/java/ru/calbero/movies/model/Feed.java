/*
 * Mutable bean for one catalogue item, with plain getters and setters and value-based equality
 * over all nine fields. Being Serializable, it can be put into a Bundle. A new Feed has id and
 * views at 0 and every string null until set.
 */
package ru.calbero.movies.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One catalogue item: filled from the API JSON (lid, file, name, title, date, category, views, image)
 * or from a MyDB row (listtext holds the row's Imagedesc column).
 */
public class Feed implements Serializable {
    private int id;
    private int views;
    private String link;
    private String name;
    private String title;
    private String imageUrl;
    private String category;
    private String time;
    private String listtext;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getListtext() {
        return listtext;
    }

    public void setListtext(String listtext) {
        this.listtext = listtext;
    }

    // DiffUtil compares contents with equals, so two items with the same values are the same.
    @Override
    public boolean equals(Object o) {
        // Every field counts, so two items with the same id but different views counts are
        // unequal. Objects.equals treats two null strings as equal, and instanceof also accepts
        // subclasses of Feed.
        if (this == o) return true;
        if (!(o instanceof Feed)) return false;
        Feed feed = (Feed) o;
        return id == feed.id && views == feed.views && Objects.equals(link, feed.link) && Objects.equals(name, feed.name)
                && Objects.equals(title, feed.title) && Objects.equals(imageUrl, feed.imageUrl)
                && Objects.equals(category, feed.category) && Objects.equals(time, feed.time)
                && Objects.equals(listtext, feed.listtext);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields as equals, so equal items always hash alike. All fields are
        // mutable, so changing one after a Feed is put in a HashSet or used as a HashMap key
        // leaves it in the wrong bucket, where lookups no longer find it.
        return Objects.hash(id, views, link, name, title, imageUrl, category, time, listtext);
    }
}
