/*
 * Callbacks from mail list rows for opening a mail and toggling its selection.
 */
package com.zallevia.mpclient.activity.mail;

import com.zallevia.mpclient.mail.Mail;

public interface MailItemListener {
	
	public void onMailOpen(Mail mail);

	public void onMailSelected(Mail mail, boolean selected);

}
