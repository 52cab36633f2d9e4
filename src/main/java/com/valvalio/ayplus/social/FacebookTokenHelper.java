package com.valvalio.ayplus.social;

/**
 * Binds the async requester to a Facebook session and adds no behaviour of its own.
 */
final class FacebookTokenHelper extends AsyncRequester {
	protected FacebookTokenHelper(FacebookLogin session) {
		super(session);
	}
}
