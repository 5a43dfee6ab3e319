/*
 * Views one entry of the parsed summary plist by its name. Each getter re-reads the articles
 * dictionary from the owning Summary, so only the name and the URI are stored here. The URI
 * resolves the entry's href against the summary folder, once, in the constructor.
 */
package com.evdarix.lib.pdfreader.model.summary;

import android.net.Uri;

import shared.util.io.uri.UriPaths;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Article implements Serializable {

    protected static final String TAG = Article.class.getSimpleName();

    private String name;

    private Summary summary;

    private Uri uri;

    public Article(Summary summary, String name) {
        this.name = name;
        this.summary = summary;
        // Calls getData, so the summary plist must already be parsed and hold this name; an entry
        // without href makes new File throw NullPointerException.
        this.uri = Uri.parse("file://" + UriPaths.toUriPath(new File(this.summary.getSummaryUri().getPath(), (String) getData().get("href")).getAbsolutePath()));
    }

    public String getName() {
        return this.name;
    }

    @SuppressWarnings({"unchecked","rawtypes"})
    public Map<String, Object> getData() {
        return (Map) ((Map) this.summary.getSummaryData().get("articles")).get(this.name);
    }

    public String getTitle() {
        return (String) getData().get("title");
    }

    public String getRubric() {
        return (String) getData().get("rubric");
    }

    @SuppressWarnings("unchecked")
    public Integer[] getPages() {
        List<Integer> pages = (List<Integer>) getData().get("pages");
        // Needs a "pages" list; without one, pages is null and size() throws NullPointerException.
        return (Integer[]) pages.toArray(new Integer[pages.size()]);
    }

    public int getFirstPage() {
        Integer[] pages = getPages();
        // An article with an empty page list reports -1.
        return pages.length == 0 ? -1 : pages[0].intValue();
    }

    public Uri getUri() {
        return this.uri;
    }
}
