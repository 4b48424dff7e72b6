package com.pelrorio.jsonparser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the book parts JSON that ships in the app's assets.
 */
public class JsonParser {

	// Returns null when the file cannot be read or parsed
	public JSONObject getJsonDataFromAssets(Context context) {
		try {
			InputStream is = context.getAssets().open("book_parts.json");
			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = bReader.readLine()) != null) {
				// readLine drops each line break, so one is put back; the JSON parser ignores that
				// whitespace either way.
				sb.append(line + "\n");
			}
			is.close();
			return new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
