/*
 * Renders an HTML description into a TextView and pulls out its video episodes. Anchors whose
 * link, or a URL embedded after "?" in it, ends in .mp4 become Episode entries in page order. The
 * whole HTML is then rendered with the image and list handlers, a SpanLinkMovementMethod holding
 * the episodes is installed, and the callback receives the plain text and the list.
 */
package ru.calbero.movies.util;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DescriptionConsumer implements Consumer<String> {

    public final TextView textView;
    public final ResultCallback callback;

    public DescriptionConsumer(final TextView textView, final ResultCallback callback) {
        this.textView = textView;
        this.callback = callback;
    }

    @Override
    public void accept(String response) {

        final String description;
        final ArrayList<Episode> videoEpis = new ArrayList<>();

        // Используем Pattern с флагами
        var linkPattern = Pattern.compile("<a\\s+[^>]*href=\"(https?://[^\"]+)\"[^>]*>([^<]+)</a>"
                , Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        var mp4LinkPattern = Pattern.compile("\\?(https?://[^&\\s]+\\.mp4)"
                , Pattern.CASE_INSENSITIVE);

        Matcher matcher = linkPattern.matcher(response);
        while (matcher.find()) {
            var link = matcher.group(1);
            var title = matcher.group(2).trim();

            // Ищем .mp4 среди query-параметров
            var mp4Matcher = mp4LinkPattern.matcher(link);
            if (mp4Matcher.find()) {
                link = mp4Matcher.group(1); // Оставляем только .mp4 часть
            }

            // Добавляем только если ссылка заканчивается на .mp4
            if (link.toLowerCase().endsWith(".mp4")) {
                videoEpis.add(new Episode(link, title));
            }
        }

        // Проверяем, все ли названия одинаковые
        var uniqueTitles = new HashSet<String>();
        for (Episode episode : videoEpis) {
            uniqueTitles.add(episode.title);
        }

        // Если все названия одинаковые и список не пустой
        if (uniqueTitles.size() == 1 && !videoEpis.isEmpty()) {
            var singleTitle = uniqueTitles.iterator().next();

            // Проверяем, равно ли это СМОТРЕТЬ
            if (singleTitle.equals("СМОТРЕТЬ")) {
                // Заменяем названия на "Серия X"
                for (int i = 0; i < videoEpis.size(); i++) {
                    videoEpis.get(i).title = "Серия " + (i + 1);
                }
            }
        }

        description = response;

        final var imageGetter = new TextImageGetter(textView);
        final var listTagHandler = new ListTagHandler();

        final Spanned spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY, imageGetter, listTagHandler);

        textView.setText(spanned);
        var result = new SpanLinkMovementMethod(callback, spanned, videoEpis);
        textView.setMovementMethod(result);
        // Called with the full text even when no episode was found, in which case the list is
        // empty.
        callback.onLoaded(spanned.toString(), videoEpis);
    }
}
