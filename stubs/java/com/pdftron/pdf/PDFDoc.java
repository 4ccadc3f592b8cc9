// Stand-in for PDFTron's PDFDoc (com.pdftron:pdftron, not served by the registry). It reads only
// what the reader uses from a plain (uncompressed) PDF: the page count, the first page's media
// box and its link annotations (rectangle and URI). Compressed object streams are not read.
package com.pdftron.pdf;

import android.graphics.RectF;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDoc {

    public static class Link {
        public final RectF rect;
        public final String uri;

        Link(RectF rect, String uri) {
            this.rect = rect;
            this.uri = uri;
        }
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]+)\\]");
    private static final Pattern LINK = Pattern.compile("/Subtype\\s*/Link.*?/Rect\\s*\\[([^\\]]+)\\].*?/URI\\s*\\((.*?)\\)\\s*>>", Pattern.DOTALL);

    private final byte[] mBytes;
    private final int mPageCount;
    private final RectF mMediaBox = new RectF(0, 0, 612, 792);
    private final List<Link> mLinks = new ArrayList<>();
    private final Map<Integer, Page> mPages = new ConcurrentHashMap<>();

    public PDFDoc(byte[] bytes) {
        mBytes = bytes;
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        mPageCount = pages;
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            float[] v = numbers(box.group(1));
            mMediaBox.set(v[0], v[1], v[2], v[3]);
        }
        for (Matcher m = LINK.matcher(text); m.find(); ) {
            float[] v = numbers(m.group(1));
            String uri = m.group(2).replace("\\(", "(").replace("\\)", ")").replace("\\\\", "\\");
            mLinks.add(new Link(new RectF(v[0], v[1], v[2], v[3]), uri));
        }
    }

    private static float[] numbers(String list) {
        String[] parts = list.trim().split("\\s+");
        float[] v = new float[4];
        for (int i = 0; i < 4 && i < parts.length; i++) {
            v[i] = Float.parseFloat(parts[i]);
        }
        return v;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    /** In PDF units, origin at the bottom left. */
    public RectF getMediaBox() {
        return mMediaBox;
    }

    public List<Link> getLinks() {
        return mLinks;
    }

    /** The page with that number (from 1), which holds the annotations pushed onto it; null past the last page. */
    public Page getPage(int pageNumber) {
        return pageNumber < 1 || pageNumber > mPageCount ? null : mPages.computeIfAbsent(pageNumber, n -> new Page());
    }

    /** Lets go of the pages and their annotations. */
    public void close() {
        mPages.clear();
    }
}
