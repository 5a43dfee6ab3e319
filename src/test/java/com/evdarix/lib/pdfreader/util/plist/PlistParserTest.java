/*
 * Checks that PlistParser.parse, given a file path, turns plist elements into HashMap, ArrayList,
 * Integer, Long, Double, String and Boolean values. It also checks that malformed input throws
 * PlistParseException and that a missing file throws IOException. Each test builds its input with
 * plist, which wraps a body in the XML prolog, DOCTYPE and plist element.
 */
package com.evdarix.lib.pdfreader.util.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PlistParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns a path rather than text because parse reads from a path; the TemporaryFolder rule
     * deletes each file after its test.
     */
    private String plist(String body) throws IOException {
        File file = folder.newFile();
        FileUtils.writeStringToFile(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC"
                + " \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">" + body + "</plist>", StandardCharsets.UTF_8);
        return file.getPath();
    }

    @Test
    public void valuesTakeTheShapesTheReaderCasts() throws Exception {
        // The DOCTYPE's DTD is never fetched (there is no network here).
        Map<String, Object> dict = PlistParser.parse(plist("<dict><key>pages</key><array><integer>1</integer>"
                + "<integer>4000000000</integer><real>2.5</real><string>x</string><true/><false/></array>"
                + "<key>rect</key><dict><key>MLBoxLeft</key><string>50</string></dict></dict>"));
        assertEquals(HashMap.class, dict.getClass());
        assertEquals(ArrayList.class, dict.get("pages").getClass());
        // 4000000000 is above Integer.MAX_VALUE (2147483647), so a Long is expected there while 1
        // stays an Integer; boxed equals compares type as well as value.
        assertEquals(Arrays.asList(1, 4000000000L, 2.5, "x", true, false), dict.get("pages"));
        assertEquals(HashMap.class, dict.get("rect").getClass());
        assertEquals("50", ((Map<?, ?>) dict.get("rect")).get("MLBoxLeft"));
    }

    @Test
    public void malformedListsThrow() throws Exception {
        // The cases are an unclosed dict, an array at the top level, a key with no value, and an
        // integer element holding text.
        assertThrows(PlistParseException.class, () -> PlistParser.parse(plist("<dict><key>a</key>")));
        assertThrows(PlistParseException.class, () -> PlistParser.parse(plist("<array/>")));
        assertThrows(PlistParseException.class, () -> PlistParser.parse(plist("<dict><key>a</key></dict>")));
        assertThrows(PlistParseException.class, () -> PlistParser.parse(plist("<dict><key>a</key><integer>x</integer></dict>")));
        assertThrows(IOException.class, () -> PlistParser.parse(new File(folder.getRoot(), "none.plist").getPath()));
    }
}
