/*
 * This is a plain immutable holder: all three fields are set once by the constructor and read
 * directly, with no null checks.
 */
package app.feed;

/**
 * One episode card of the details screen: its title, the link it plays and the series title
 * shown under it.
 */
public final class CardItem {
    public final String title;
    public final String url;
    public final String subtitle;

    public CardItem(String title, String url, String subtitle) {
        this.title = title;
        this.url = url;
        this.subtitle = subtitle;
    }
}
