/*
 * Wraps Gson calls that turn JSON text into objects or lists and back, creating a new Gson for
 * each call. Both parsing methods return null for a null input without calling Gson.
 */
package cn.aldetra.base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonUtil {

	public static ArrayList<Object> fromJsonArray(String respone, Type type) {
		ArrayList<Object> result = null;
		if (respone == null) {
			return result;
		}
		Gson gson = new Gson();
		// The result is assigned to an ArrayList, so type must describe a list that Gson builds as
		// an ArrayList.
		result = gson.fromJson(respone, type);
		return result;
	}

	public static Object fromJson(String respone, Class<?> cls) {
		if (respone == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(respone, cls);
	}

	public static String toJsonArray(ArrayList<Object> paras, Type type) {
		Gson gson = new Gson();
		return gson.toJson(paras, type);
	}

	public static String toJson(Object paras, Class<?> cls) {
		Gson gson = new Gson();
		return gson.toJson(paras, cls);
	}
}
