/*
 * Turns any object into a JSON string through one Gson instance that every call reuses.
 */
package bc;

import com.google.gson.Gson;

public class JsonSerializer {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
