// The project's stand-in for the app's REST backend, which can't be had here: its in-memory tables.
// Each row is a map keyed by the JSON keys of the app's response classes (snake_case).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    public final List<Map<String, String>> services = new ArrayList<>();
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> requests = new ArrayList<>();
    public final Map<String, Map<String, String>> others = new LinkedHashMap<>();
    public final List<Map<String, String>> transactions = new ArrayList<>();
    /** user_id to the name of the uploaded card image. */
    public final Map<String, String> cards = new LinkedHashMap<>();
    public final List<Map<String, String>> problems = new ArrayList<>();
    /** Uploaded files by name, served under /uploads/. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final List<Map<String, String>> catalogue = new ArrayList<>();

    void loadCatalogue(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] c = line.split("\t");
            Map<String, String> row = row("menu_id", c[0].trim(), "service_type", c[1].trim(),
                    "service_name", c[2].trim(), "price", c[3].trim());
            if (c.length > 4 && !c[4].trim().isEmpty()) row.put("image", c[4].trim());
            catalogue.add(row);
        }
    }

    public Map<String, String> catalogueEntry(String menuId, String type, String name) {
        for (Map<String, String> c : catalogue)
            if (c.get("menu_id").equals(menuId) && c.get("service_type").equalsIgnoreCase(type.trim())
                    && c.get("service_name").equalsIgnoreCase(name.trim())) return c;
        return null;
    }

    public Map<String, String> requestOf(String orderId) {
        for (Map<String, String> r : requests) if (orderId.equals(r.get("order_id"))) return r;
        return row("order_id", orderId);
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
