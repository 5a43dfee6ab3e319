/*
 * Loads summary/summary.plist from the book folder and indexes its table of contents. The
 * constructor creates an Article for each toc item whose collection is "articles", in plist order,
 * and records it by name, by first page and by position. buildIndex then groups consecutive
 * articles into sections by rubric and first page, and maps each page number to a section. Page
 * numbers here start at 1, while Page.getIndex starts at 0. Parse and read errors are logged and
 * leave every index empty.
 */
package com.evdarix.lib.pdfreader.model.summary;

import android.net.Uri;

import com.evdarix.foundation.ContentProduct;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.util.Logger;
import com.evdarix.lib.pdfreader.util.plist.PlistParseException;
import com.evdarix.lib.pdfreader.util.plist.PlistParser;
import com.evdarix.lib.pdfreader.model.box.Box;
import com.evdarix.lib.pdfreader.model.material.Page;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked"})
public class Summary {

    protected static final String TAG = Summary.class.getSimpleName();

    protected List<Article> articles = new ArrayList<Article>();

    // First page number → the articles that start on it, in plist order.
    protected Map<Integer, ArrayList<Article>> articlesByPage = new HashMap<Integer, ArrayList<Article>>();

    protected Map<String, Integer> indexByName = new HashMap<String, Integer>();

    // First page number → position of the first article starting there.
    protected Map<Integer, Integer> firstIndexByPage = new HashMap<Integer, Integer>();

    // Article position → zero-based page index (first page minus 1), so an article without pages
    // maps to -2.
    protected Map<Integer, Integer> pageIndexByArticle = new HashMap<Integer, Integer>();

    protected List<String> sectionTitles = new ArrayList<String>();

    protected List<List<Article>> sections = new ArrayList<List<Article>>();

    protected List<Integer> sectionPages = new ArrayList<Integer>();

    // Page number → index of the section that page falls in.
    protected Map<Integer, Integer> sectionIndexByPage = new HashMap<Integer, Integer>();

    protected Map<String, Object> summaryData;

    protected ContentProduct book;

    public Summary(ContentProduct book) {
        this.book = book;
        try {
            this.summaryData = PlistParser.parse(this.book.getUri().getPath() + "/summary/summary.plist");

            Map<String, Object> sections = (Map<String, Object>) this.summaryData.get("sections");
            Map<String, Object> toc = (Map<String, Object>) sections.get("toc");
            ArrayList<Map<String, Object>> items = (ArrayList<Map<String, Object>>) toc.get("items");
            for (Map<String, Object> item : items) {
                // Every item must carry a collection value; a missing one throws
                // NullPointerException, which the catches below do not handle.
                if (item.get("collection").equals("articles")) {
                    Article article = new Article(this, (String) item.get("name"));
                    this.articles.add(article);
                    int articleIndex = this.articles.size() - 1;
                    this.indexByName.put(article.getName(), articleIndex);
                    // Articles without pages are filed under page -1.
                    if (!this.articlesByPage.containsKey(article.getFirstPage())) {
                        this.articlesByPage.put(article.getFirstPage(), new ArrayList());
                    }
                    if (!this.firstIndexByPage.containsKey(article.getFirstPage())) {
                        this.firstIndexByPage.put(article.getFirstPage(), Integer.valueOf(articleIndex));
                    }
                    this.pageIndexByArticle.put(Integer.valueOf(articleIndex), Integer.valueOf(article.getFirstPage() - 1));
                    this.articlesByPage.get(article.getFirstPage()).add(article);
                }
            }
            buildIndex();
        } catch (PlistParseException error) {
            Logger.warning(TAG, error.getMessage());
        } catch (IOException error2) {
            Logger.warning(TAG, error2.getMessage());
        }
    }

    public static boolean hasSummary(ContentProduct book) {
        File summaryFile = new File(book.getUri().getPath() + "/summary/summary.plist");
        Logger.debug(TAG, summaryFile.getAbsolutePath());
        return summaryFile.exists();
    }

    private void buildIndex() {
        List<Integer> pages = new ArrayList<Integer>();
        List<String> titles = new ArrayList<String>();
        int previousPage = -1;
        for (Article article : this.articles) {
            String title = article.getRubric();
            if (title == null || title.length() <= 0) {
                title = "-";
            } else {
                title = title.trim();
            }
            int firstPage = article.getFirstPage();
            if (firstPage != -1) {
                if (!this.articlesByPage.containsKey(Integer.valueOf(firstPage))) {
                    pages.add(Integer.valueOf(firstPage));
                    this.articlesByPage.put(Integer.valueOf(firstPage), new ArrayList());
                }
            }
            // A new section starts only when the article has a page, and either there are no
            // sections yet or both its title and its page differ from the last section's. Example:
            // News p2, then Sport p2, joins the News section because the page matches; Sport p6
            // then opens a "Sport" section.
            if (!(titles.size() != 0 && (titles.get(titles.size() - 1).equals(title) || previousPage == firstPage)) && firstPage != -1) {
                titles.add(title);
                this.sections.add(new ArrayList());
                this.sectionPages.add(Integer.valueOf(firstPage));
                previousPage = firstPage;
            }
            // An article that opens no section joins the last one; this needs a section opened by
            // an earlier article.
            this.sections.get(this.sections.size() - 1).add(article);
        }
        // Requires an active PdfReader with a loaded document; its page count bounds the map
        // below.
        int pageCount = PdfReader.getActive().getDocument().getPages().length;
        int count = this.sectionPages.size();
        int currentIndex = -1;
        // Walks the pages, advancing to the next section when its start page is reached; pages
        // before the first section map to 0. Example: section pages [2, 6] and 9 pages give pages
        // 1–5 → 0 and 6–8 → 1. Start pages must ascend, or the walk stops advancing.
        for (int i = 1; i < pageCount; i++) {
            if (currentIndex < count - 1 && this.sectionPages.get(currentIndex + 1).intValue() == i) {
                currentIndex++;
            }
            this.sectionIndexByPage.put(Integer.valueOf(i), Integer.valueOf(Math.max(0, currentIndex)));
        }
        this.sectionTitles = titles;
    }

    // Linear scan by list contains; returns -1 for an article that is in no section.
    public int getSectionIndex(Article article) {
        int s = 0;
        for (List<Article> section : this.sections) {
            if (section.contains(article)) {
                return s;
            }
            s++;
        }
        return -1;
    }

    public Article findArticle(Box box) {
        if ("article".equals(box.getType())) {
            for (Article article : this.articles) {
                if (article.getUri().equals(box.getContentUri())) {
                    return article;
                }
            }
        }
        return null;
    }

    public List<String> getSectionTitles() {
        return this.sectionTitles;
    }

    // An unknown page returns an empty array, never null.
    public Article[] getArticlesOnPage(int page) {
        ArrayList<Article> list = this.articlesByPage.get(page);
        if (list == null) {
            return new Article[0];
        }
        return (Article[]) list.toArray(new Article[list.size()]);
    }

    // Converts the page's zero-based index to the one-based numbers used here.
    public Article[] getArticlesOnPage(Page page) {
        return getArticlesOnPage(page.getIndex() + 1);
    }

    public List<List<Article>> getSections() {
        return this.sections;
    }

    public Map<String, Object> getSummaryData() {
        return this.summaryData;
    }

    public boolean hasArticles() {
        return this.articles.size() > 0;
    }

    public Article[] getArticles() {
        return (Article[]) this.articles.toArray(new Article[this.articles.size()]);
    }

    // Parsed from a bare path with no scheme; Article only uses its getPath().
    public Uri getSummaryUri() {
        return Uri.parse(this.book.getUri().getPath() + "/summary");
    }
}
