package com.liu.mframe.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that parses the backend's data into models.
 */
public class MyGsonBuilder {
	public Gson createGson() {
		return new GsonBuilder().create();
	}
}
