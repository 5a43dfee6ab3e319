package com.evdarix.lib.pdfreader.model.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.RectF;

import com.evdarix.foundation.ContentPackage;
import com.evdarix.foundation.FoundationFactory;
import com.evdarix.lib.pdfreader.model.box.Box;
import com.evdarix.lib.pdfreader.model.box.PageBoxes;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The book's material read as the reader reads it, from a content path holding book/. */
    private Material material(String data, String boxes) throws IOException {
        File book = new File(folder.getRoot(), "book");
        FileUtils.writeStringToFile(new File(book, "material.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<document><title>Arts &amp; lettres</title><subtitle>mardi 2 janvier 2024</subtitle>"
                + "<navigation direction=\"rtl\"/><data>" + data + "</data></document>", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(book, "boxes/p1.plist"), "<plist version=\"1.0\">" + boxes + "</plist>", StandardCharsets.UTF_8);
        return new Material(new ContentPackage(FoundationFactory.create(RuntimeEnvironment.getApplication()),
                folder.getRoot().getPath()).getManifest().getMaterials()[0]);
    }

    @Test
    public void readsTheDocumentAndItsPagesUntilOneHasNoSize() throws Exception {
        Material material = material("<page id=\"p1\" label=\"I\" width=\"600\" height=\"800\">"
                + "<ldpage format=\"png\" src=\"pages/1.png\" encrypted=\"0\"/><hdpage format=\"pdf\" src=\"hd.pdf#2\" encrypted=\"true\"/></page>"
                + "<page id=\"p2\" label=\"II\" width=\"800\" height=\"600\"><hdpage format=\"pdf\" src=\"p2.pdf\"/></page>"
                + "<page id=\"p3\" height=\"800\"/><page id=\"p4\" width=\"600\" height=\"800\"/>", "<dict/>");
        assertEquals("Arts & lettres", material.getTitle());
        assertEquals("mardi 2 janvier 2024", material.getSubtitle());
        assertEquals("rtl", material.navigationDirection);
        Page[] pages = material.getPages();
        assertEquals(2, pages.length);
        assertEquals("I", pages[0].getLabel());
        assertEquals(600f, pages[0].getWidth(), 0f);
        assertEquals(new File(material.getBook().getDirectory(), "pages/1.png").getPath(), pages[0].getLdUri().getPath());
        assertEquals("hd.pdf", pages[0].getHdSrc());
        assertEquals(2, pages[0].getHdPageIndex());
        assertEquals(true, pages[0].getHdEncrypted());
        assertEquals(1, pages[1].getIndex());
        assertEquals("p2.pdf", pages[1].getHdSrc());
        assertEquals(1, pages[1].getHdPageIndex());
        assertEquals(false, pages[1].getHdEncrypted());
    }

    @Test
    public void readsPageBoxesRelativeToThePlistPageSize() throws Exception {
        Material material = material("<page id=\"p1\" width=\"600\" height=\"800\" boxes=\"boxes/p1.plist\"/>",
                "<dict><key>MLPageWidth</key><string>300</string><key>MLPageHeight</key><integer>400</integer>"
                + "<key>MLPageBoxes</key><array>"
                + "<dict><key>MLBoxType</key><string>article</string><key>MLBoxContentURL</key><string>a.html</string>"
                + "<key>MLBoxRect</key><dict><key>MLBoxLeft</key><string>30</string><key>MLBoxTop</key><integer>40</integer>"
                + "<key>MLBoxWidth</key><real>150</real><key>MLBoxHeight</key><integer>200</integer></dict></dict>"
                + "<dict><key>MLBoxRect</key><dict/></dict>"
                + "<dict><key>MLBoxType</key><string>link</string><key>MLBoxContentURL</key><string>b.html</string>"
                + "<key>MLBoxRect</key><dict><key>MLBoxLeft</key><integer>0</integer><key>MLBoxTop</key><integer>0</integer>"
                + "<key>MLBoxWidth</key><integer>150</integer><key>MLBoxHeight</key><integer>200</integer></dict></dict>"
                + "</array></dict>");
        PageBoxes boxes = material.getPage(0).getPageBoxes();
        Box article = boxes.findBox(0.3f, 0.3f, "article");
        assertEquals(new RectF(0.1f, 0.1f, 0.6f, 0.6f), article.getRect());
        assertEquals("file://" + new File(material.getBook().getDirectory(), "content/boxes/a.html").getPath(),
                article.getContentUri().toString());
        assertEquals("link", boxes.findBox(0.3f, 0.3f, null).getType());
        assertSame(article, boxes.findBox(0.55f, 0.55f, null));
        assertNull(boxes.findBox(0.7f, 0.7f, null));
    }
}
