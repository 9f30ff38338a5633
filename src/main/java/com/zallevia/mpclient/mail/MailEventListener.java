package com.zallevia.mpclient.mail;

/**
 * Mail events from the server.
 */
public interface MailEventListener {
	default void onMailSent(long id, long guid, int count) {
	}

	default void onNewMail(long guid) {
	}
}
