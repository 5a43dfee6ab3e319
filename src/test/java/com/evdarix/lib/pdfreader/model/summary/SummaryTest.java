package com.evdarix.lib.pdfreader.model.summary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.TestBook;
import com.evdarix.lib.pdfreader.model.box.Box;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PdfReader reader;

    @After
    public void close() {
        reader.close();
    }

    @Test
    public void indexesArticlesByPageSectionAndBox() throws Exception {
        // The book's summary lists a1 (rubric "Front page", page 1, href ../content/boxes/article1.html,
        // also the article box of page 1) and a2 ("Culture", page 2).
        reader = TestBook.launch(folder.getRoot()).reader;
        Summary summary = reader.getDocumentModel();
        Article[] articles = summary.getArticles();
        assertEquals("a1", articles[0].getName());
        assertArrayEquals(new Article[] {articles[0]}, summary.getArticlesOnPage(1));
        assertArrayEquals(new Article[] {articles[1]}, summary.getArticlesOnPage(reader.getDocument().getPage(1)));
        assertEquals(0, summary.getArticlesOnPage(3).length);
        assertEquals(Arrays.asList("Front page", "Culture"), summary.getSectionTitles());
        assertEquals(1, summary.getSectionIndex(articles[1]));
        Box box = reader.getDocument().getPage(0).getPageBoxes().findBox(0.5f, 0.25f, "article");
        assertSame(articles[0], summary.findArticle(box));
    }
}
