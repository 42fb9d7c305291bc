/*
 * Turns a JSON object into a Summary for Gson, reading volume from the top level and the prices
 * and change figures from a nested price object.
 */
package com.evritix.cryptotrader.common.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SummaryGsonAdapter implements JsonDeserializer<Summary>{

	@Override
	public Summary deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException{
		// Expects
		// {"volume":n,"price":{"high":n,"low":n,"last":n,"change":{"percentage":n,"absolute":n}}}.
		// A missing key makes get return null and the next call throw, and a non-object or
		// non-numeric value makes the getAs call throw.
		JsonObject response = json.getAsJsonObject();
		JsonObject priceData = response.get("price").getAsJsonObject();
		double highPrice = priceData.get("high").getAsDouble();
		double lowPrice = priceData.get("low").getAsDouble();
		double lastPrice = priceData.get("last").getAsDouble();
		JsonObject changeData = priceData.get("change").getAsJsonObject();
		double percentage = changeData.get("percentage").getAsDouble();
		double absolute = changeData.get("absolute").getAsDouble();
		double volume = response.get("volume").getAsDouble();
		// The argument order follows the Summary constructor (volume, last, high, low, percent,
		// absolute), not the order the values were read.
		return new Summary(volume, lastPrice, highPrice, lowPrice, percentage, absolute);
	}
}
