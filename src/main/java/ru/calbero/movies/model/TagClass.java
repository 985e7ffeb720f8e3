/*
 * Immutable pair of query code and display name; every instance returns the same fixed colour.
 */
package ru.calbero.movies.model;

/**
 * A genre tag of the search screen: code is the query it searches for (several words may be
 * separated by commas), name is the label shown.
 */
public class TagClass {
    private final String code;
    private final String name;
    // The tag chip colour, the same accent as the TV screen's tag chips (colorAccent).
    private final String color = "#FF5252";

    /**
     * No null checks; code and name are stored as passed.
     */
    public TagClass(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
