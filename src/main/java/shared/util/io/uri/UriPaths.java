package shared.util.io.uri;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns file paths into the path part of file:// URIs.
 */
public final class UriPaths {

    /**
     * Resolves "." and ".." segments of an absolute path, then percent-encodes each segment and
     * keeps the slashes, so that two paths naming the same file give the same text. For example,
     * "/a/b/../c d.html" gives "/a/c%20d.html", for use after "file://".
     */
    public static String toUriPath(String path) {
        List<String> segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (segment.length() == 0 || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (!segments.isEmpty()) {
                    segments.remove(segments.size() - 1);
                }
                continue;
            }
            segments.add(Uri.encode(segment));
        }
        StringBuilder result = new StringBuilder();
        for (String segment : segments) {
            result.append('/').append(segment);
        }
        // The root alone is "/".
        return result.length() > 0 ? result.toString() : "/";
    }
}
