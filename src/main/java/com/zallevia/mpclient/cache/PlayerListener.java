/*
 * Callbacks that receive per-player updates keyed by a long guid: name, value, icon and avatar
 * bitmaps, and status.
 */
package com.zallevia.mpclient.cache;

import android.graphics.Bitmap;

import com.zallevia.mpclient.Enums.PlayerStatus;

public interface PlayerListener {
	public void updatePlayerName(long guid, String name);
	public void updatePlayerValue(long guid, int value);
	
	public void updatePlayerIcon(long guid, Bitmap bmp);	
	public void updatePlayerAvatar(long guid, Bitmap bmp);
	
	public void updatePlayerStatus(long guid, PlayerStatus playerStatus);	
}
