/*
 * Binds an AsyncRequester to a TwitterLogin session and adds nothing of its own.
 */
package com.valvalio.ayplus.social;

final class TwitterTokenHelper extends AsyncRequester {
	protected TwitterTokenHelper(TwitterLogin session) {
		super(session);
	}
}
