package com.wellabex.carmarkets.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Gson parsing for the server's answers. A String field that meets a JSON array or object gets
 * that value's JSON text (ReturnJson.list, SearchList.applist, ...), so it can be parsed again
 * with toObjectList; numbers and booleans become their text, "" stays "" and null stays null.
 */
public class JsonUtil {

	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(String.class, new JsonTextAdapter()).create();

	public static <T> T toObject(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	/** A JSON array as a list of cls; null for empty input such as "". */
	public static <T> List<T> toObjectList(String json, Class<T> cls) {
		return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
	}

	private static class JsonTextAdapter extends TypeAdapter<String> {
		@Override
		public void write(JsonWriter out, String value) throws IOException {
			out.value(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			switch (token) {
			case NULL:
				in.nextNull();
				return null;
			case BEGIN_ARRAY:
			case BEGIN_OBJECT:
				return JsonParser.parseReader(in).toString();
			case BOOLEAN:
				return Boolean.toString(in.nextBoolean());
			default:
				return in.nextString();
			}
		}
	}
}
