/*
 * Adds line breaks for the list tags that Html.fromHtml passes on: a newline and a bullet before
 * each item and a newline after a list, e.g. two items give "\n•a\n•b\n".
 */
package ru.calbero.movies.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public final class ListTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && tag.equals("ul")) {
            output.append("\n"); // перенос строки после списка
        }
        if (opening && tag.equals("li")) {
            output.append("\n\u2022"); // вставляем перенос строки перед пунктом
        }
    }
}
