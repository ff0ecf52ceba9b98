/*
 * Turns a JSON string into an object of the given class using one shared Gson.
 */
package unnamed;

import com.google.gson.Gson;

public class JsonParser {

    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
