package com.pelrorio.jsonparser;

import android.content.Context;

import com.pelrorio.object.NameBook;
import com.pelrorio.wutheringheights.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the list of book parts from the JSON returned by JsonParser.
 */
public class ReadJson {

	JsonParser jsonParser = new JsonParser();

	Constant ct = new Constant();

	public ArrayList<NameBook> readDataBookPart(Context context) {

		ArrayList<NameBook> listBookPart = new ArrayList<NameBook>();

		try {
			// getting JSON data
			JSONObject jObj = jsonParser.getJsonDataFromAssets(context);

			// A null result means the data could not be loaded, and callers get null instead of an
			// empty list.
			if (jObj == null) {
				return null;
			}

			// Get the instance of JSONArray that contains JSONObjects
			JSONArray jArray = jObj.getJSONArray(ct.BOOK_PARTS);

			// Iterate the jsonArray and build a book part from each JSONObject
			for (int i = 0; i < jArray.length(); i++) {

				JSONObject jsonObject = jArray.getJSONObject(i);

				NameBook bookPart = new NameBook();

				// Ids are 1-based positions in the JSON array. For example, the third entry gets
				// id 3, which matches the saved bookmark and reading numbers.
				bookPart.setId(i + 1);

				bookPart.setContentPart(jsonObject.getString(ct.CONTENT_PART));

				listBookPart.add(bookPart);

			}

		} catch (JSONException e) {
			// On a JSON error, the parts added so far are returned as a partial list.
			e.printStackTrace();
		}

		return listBookPart;
	}

}
