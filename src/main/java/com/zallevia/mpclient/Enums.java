/*
 * Maps player statuses to fixed integer codes and back.
 */
package com.zallevia.mpclient;

public class Enums {

	public enum PlayerStatus {
		READY(0), AWAY(2), DND(3), SPECTATING(4), INGAME(5), OFFLINE(6);
		private int id;

		PlayerStatus(int id) {
			this.id = id;
		}

		public int toInt() {
			return id;
		}
		
		/**
		 * Unknown codes, such as 1, yield null.
		 */
		public static PlayerStatus byInt(int i){
			for(PlayerStatus s : values()){
				if(s.toInt() == i)
					return s;
			}
			return null;
		}	
	}

}
