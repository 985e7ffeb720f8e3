/*
 * Pairs an episode's link, fixed at creation, with a title that stays mutable so it can be
 * renamed.
 */
package ru.calbero.movies.util;

/**
 * One episode link found in a description. The title may be renamed after parsing.
 */
public final class Episode {
    public final String link;
    public String title;

    public Episode(String link, String title) {
        this.link = link;
        this.title = title;
    }
}
