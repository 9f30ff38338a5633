/*
 * Serializable package pairing a player id with their Enums.PlayerStatus; the no-argument
 * constructor leaves id 0 and status null.
 */
package com.zallevia.mpclient;

import com.galvotix.common.socket.Copyable;

import java.io.Serializable;

public class PlayerStatusPkg implements Copyable, Serializable {

	private static final long serialVersionUID = -6374922309749441554L;
	public long idPlayer;
	public Enums.PlayerStatus status;

	public PlayerStatusPkg() {
	}

	public PlayerStatusPkg(long idPlayer, Enums.PlayerStatus status) {
		this.idPlayer = idPlayer;
		this.status = status;
	}
}
