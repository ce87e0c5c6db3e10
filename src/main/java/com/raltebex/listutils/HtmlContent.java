package com.raltebex.listutils;

/**
 * Plain text of a post's HTML content: line breaks kept, tags (images too) dropped, the common
 * entities turned back into their characters. Plain text comes back unchanged.
 */
public class HtmlContent {

    public static String parseToText(String html) {
        String text = html.replaceAll("(?i)<br\\s*/?>", "\n");
        text = text.replaceAll("(?i)</p>", "\n");
        text = text.replaceAll("<[^>]*>", "");
        text = text.replace("&nbsp;", " ");
        text = text.replace("&lt;", "<");
        text = text.replace("&gt;", ">");
        text = text.replace("&quot;", "\"");
        text = text.replace("&#39;", "'");
        text = text.replace("&amp;", "&");
        return text.trim();
    }
}
