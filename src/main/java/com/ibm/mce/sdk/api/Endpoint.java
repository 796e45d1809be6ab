package com.ibm.mce.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for updating the SDK server endpoint
 */
public class Endpoint {
	public static final String COPYRIGHT = Constants.COPYRIGHT; 
	
	private static Endpoint instance;
	private static final Map<String, String> NAME_TO_URL = new HashMap<String, String>();
	static {
		// These URLs repeat the literals used by the named setters and the default. Update both
		// places together, or "us", "eu" and "qa" will disagree with their setters.
		NAME_TO_URL.put("us", "https://api.mce.example/3.0");
		NAME_TO_URL.put("eu", "https://eu.api.mce.example/3.0");
		NAME_TO_URL.put("qa", "https://qa.api.mce.example/service/3.0");
	}
	private String baseURL;
	
	/** US core server environment. */
	private static final String DEFAULT_BASE_URL = "https://api.mce.example/3.0";
	
	/**
	 * A new instance always starts on the US endpoint.
	 */
	private Endpoint() {
		setAmericanEndpoint();
	}
	
	/**
	 * @return Return a single instance of this class.	
	 */
	public synchronized static Endpoint getInstance() {
		if ( instance == null ) {
			instance = new Endpoint();
		}
		return instance;
	}

	
	/**
	 * Set the endpoint to QA
	 */
	public void setQAEndpoint() {
		baseURL = "https://qa.api.mce.example/service/3.0";
	}

		/**
	 * Set the endpoint to the American endpoint
	 */
	public void setAmericanEndpoint() {
		baseURL = DEFAULT_BASE_URL;
	}
	
	
	/**
	 * Set the endpoint to the European endpoint
	 */
	public void setEuropeanEndpoint() {
		baseURL = "https://eu.api.mce.example/3.0";
	}
	
	/**
	 * Set the endpoint to any URL custom endpoint, or to a known one by its name ("us", "eu", "qa").
	 *  @param customBaseUrl the custom endpoint. 
	 */
	public void setCustomEndpoint(String customBaseUrl) {
		// Names match exactly and case-sensitively. Any other string is stored unchanged as the
		// URL, and null is stored as null.
		if (customBaseUrl != null) {
			if (NAME_TO_URL.containsKey(customBaseUrl)) {
				customBaseUrl = NAME_TO_URL.get(customBaseUrl);
			}
		}
		baseURL = customBaseUrl;
	}
	
	/**
	 * Returns the endpoint.
	 * @return the endpoint.
	 */
	public String getBaseUrl() {
		// A null base URL, e.g. after setCustomEndpoint(null), falls back to the US default.
		return (baseURL!=null) ? baseURL : DEFAULT_BASE_URL;
	}
	
}
