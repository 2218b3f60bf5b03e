package mt.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON text to a Gson tree or a typed list.
 */
public class JsonParser {
    public JsonElement parse(String json) {
        return com.google.gson.JsonParser.parseString(json);
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
