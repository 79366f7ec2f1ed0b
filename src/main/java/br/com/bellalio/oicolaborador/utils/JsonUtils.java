/*
 * Thin wrappers around the shared Gson instance from Service that convert between JSON strings and
 * objects. Each method catches any exception and returns null, so null means either a failed
 * conversion or a JSON null.
 */
package br.com.bellalio.oicolaborador.utils;

import br.com.bellalio.oicolaborador.http.Service;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {
    /**
     * typeOfSrc should describe a List type, such as a TypeToken for a list of a model class,
     * because the result is returned as a List without any check.
     */
    public static List<?> parseToListObjects(String json, Type typeOfSrc) {
        try {
            return  Service.getGson().fromJson(json, typeOfSrc);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object parseToObject(String json, Class<?> classOfT) {
        try {
            return Service.getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String parseToJSON(List<?> listObjects) {
        try {
            return Service.getGson().toJson(listObjects);
        } catch (Exception e) {
            return null;
        }
    }

    public static String parseToJSON(Object objeto) {
        try {
            return Service.getGson().toJson(objeto);
        } catch (Exception e) {
            return null;
        }
    }
}
