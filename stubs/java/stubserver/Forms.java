// The project's stand-in for the app's REST backend, which can't be had here: reads requests as
// Retrofit sends them (query, form-urlencoded fields, multipart text, JSON-number and file parts).
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Forms {
    final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    static Forms parse(String rawQuery, String contentType, byte[] body) {
        Forms f = new Forms();
        f.urlEncoded(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            f.urlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            f.multipart(attr(contentType, "boundary=\"?([^\";]+)"), body);
        }
        return f;
    }

    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    private void urlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // The body is read as ISO-8859-1 so that every byte maps to one char and file bytes survive.
    private void multipart(String boundary, byte[] body) {
        if (boundary == null) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, ";\\s*name=\"([^\"]*)\"");
            String fileName = attr(head, ";\\s*filename=\"([^\"]*)\"");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String s, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
