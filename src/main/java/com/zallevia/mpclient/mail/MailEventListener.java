package com.zallevia.mpclient.mail;

/**
 * Mail events from the server: "mail:sent:res:G:thread" answers a send, "mail:new:G" tells of
 * new mail.
 */
public interface MailEventListener {
	/**
	 * res and threadId come from the res and thread fields of mail:sent.
	 */
	default void onMailSent(long threadId, long targetId, int res) {
	}

	default void onNewMail(long guid) {
	}
}
