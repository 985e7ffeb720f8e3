// Stand-in for the TagView library's tag, which the app names app.tags.TagItem (the library is served by no registry
// here): the fields the app sets and the stand-in TagView draws.
package app.tags;

public class TagItem {
    public String name;
    public int textColor;
    public float textSize;
    public int color;
    public int borderColor;
    public float maxWidth;
}
