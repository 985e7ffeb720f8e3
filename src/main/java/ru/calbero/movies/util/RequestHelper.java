/*
 * Sends one id as a POST form parameter and renders the HTML reply as clickable text in the given
 * TextView. It also collects the reply's .mp4 links. The two public factories pass one callback
 * and leave the other null. Links are extracted before rendering, and the same list reaches the
 * response listener right away and again on each link tap. The returned request does nothing until
 * the caller adds it to a RequestQueue.
 */
package ru.calbero.movies.util;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestHelper {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    /**
     * Receives the reply as rendered plain text, with markup stripped, together with the extracted
     * .mp4 links.
     */
    public interface OnResponseListener {
        void onResponse(String html, List<LinkItem> urls);
    }

    /**
     * The url is fixed, but text stays mutable so that extraction can renumber the labels
     * afterwards.
     */
    public static class LinkItem {
        private final String url;
        private String text;

        public LinkItem(String url, String text) {
            this.url = url;
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text + " (" + url + ")";
        }
    }

    public static StringRequest getStringRequest(final String idUrl, final TextView buttonUrls, final OnLinkClickListener linkClickListener) {
        return getStringRequest(idUrl, buttonUrls, linkClickListener, null);
    }

    public static StringRequest getStringRequest(final String idUrl, final TextView buttonUrls, final OnResponseListener responseListener) {
        return getStringRequest(idUrl, buttonUrls, null, responseListener);
    }

    private static StringRequest getStringRequest(final String idUrl, final TextView buttonUrls,
                                                  final OnLinkClickListener linkClickListener,
                                                  final OnResponseListener responseListener) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.catalog.example/?op=5&v=1",
                response -> {
                    try {
                        final List<LinkItem> urls = extractUrlsFromHtml(response);
                        Log.e("---", "Volley response: " + response);

                        // The tag handler adds a line break after each closing ul and a newline
                        // plus bullet before each li, so list items render on separate lines.
                        final Spanned spanned = Html.fromHtml(response, 0, new TextImageGetter(buttonUrls),
                                (opening, tag, output, xmlReader) -> {
                                    if (!opening && tag.equals("ul")) {
                                        output.append("\n");
                                    }
                                    if (opening && tag.equals("li")) {
                                        output.append("\n•");
                                    }
                                });

                        buttonUrls.setText(spanned);
                        // Link taps go to this handler instead of the default behaviour. Each tap
                        // forwards the URL to the link listener and re-sends the text and link
                        // list to the response listener.
                        buttonUrls.setMovementMethod(new TextViewClickMovement() {
                            @Override
                            public void onLinkClick(String url) {
                                if (linkClickListener != null) {
                                    linkClickListener.onLinkClick(url);
                                }
                                if (responseListener != null) {
                                    responseListener.onResponse(spanned.toString(), urls);
                                }
                            }
                        });

                        if (responseListener != null) {
                            responseListener.onResponse(spanned.toString(), urls);
                        }
                    } catch (Throwable e) {
                        Log.e("---", "Volley response error: " + e, e);
                    }
                }, error -> Log.e("---", "Volley error: " + error.toString(), error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lid", idUrl);
                return params;
            }
        };
        // Uses a 3000 ms timeout, at most 5 retries and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 5, 1));
        return request;
    }

    private static List<LinkItem> extractUrlsFromHtml(String html) {
        List<LinkItem> result = new ArrayList<>();
        // Matches only anchors whose href is an absolute http(s) URL and whose content is plain
        // text with no nested tags. Group 1 is the href and group 2 is the label.
        String patternString = "<a\\s+[^>]*href=\"(https?://[^\"]+)\"[^>]*>([^<]+)</a>";
        Pattern linkPattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        // Finds an http(s) URL ending in .mp4 that follows a question mark, stopping at & or
        // whitespace; this is a video URL carried inside another URL's query.
        Pattern mp4Pattern = Pattern.compile("\\?(https?://[^&\\s]+\\.mp4)", Pattern.CASE_INSENSITIVE);

        Matcher linkMatcher = linkPattern.matcher(html);
        while (linkMatcher.find()) {
            String baseUrl = linkMatcher.group(1);
            String linkText = Objects.requireNonNull(linkMatcher.group(2)).trim();

            Matcher mp4Matcher = mp4Pattern.matcher(baseUrl);
            // When the href wraps such a URL, the inner one is kept; otherwise the href itself is
            // tested, and anything not ending in .mp4 (ignoring case) is dropped.
            String finalMp4Url = mp4Matcher.find() ? mp4Matcher.group(1) : baseUrl;

            if (finalMp4Url.toLowerCase().endsWith(".mp4")) {
                result.add(new LinkItem(finalMp4Url, linkText));
            }
        }

        Set<String> uniqueTexts = new HashSet<>();
        for (LinkItem item : result) {
            uniqueTexts.add(item.getText());
        }
        // When every link has the same label and it equals this fixed string, the labels are
        // numbered; for example, three links become the prefix plus 1, 2 and 3. Mixed labels or no
        // links leave the texts unchanged.
        if (uniqueTexts.size() == 1 && !result.isEmpty() && uniqueTexts.iterator().next().equals("СМОТРЕТЬ")) {
            int seriesCount = 0;
            for (LinkItem item : result) {
                item.setText("Серия " + (seriesCount + 1));
                seriesCount++;
            }
        }

        for (LinkItem item : result) {
            Log.i("---", "Extracted: text=" + item.getText() + ", url=" + item.getUrl());
        }

        return result;
    }

}
