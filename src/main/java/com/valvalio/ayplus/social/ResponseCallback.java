package com.valvalio.ayplus.social;

/*
 * This file defines a callback interface for event response.
 * 
 */

interface ResponseCallback {

	/**
	 * Handles callback by given response object.
	 *  
	 * @param response response object
	 * 
	 */
	public void onResponse(String response);
	
}
