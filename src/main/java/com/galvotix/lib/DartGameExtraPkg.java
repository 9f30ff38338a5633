/*
 * A serializable package that carries the chosen dart variant; the no-argument constructor leaves
 * mDartType null.
 */
package com.galvotix.lib;

import com.zallevia.mpclient.GameExtraPkg;
import com.galvotix.darts.game.DartType;

public class DartGameExtraPkg extends GameExtraPkg {
	private static final long serialVersionUID = 7278797044101638390L;
	public DartType mDartType;
	
	public DartGameExtraPkg() {
	}

	public DartGameExtraPkg(DartType dartType) {
		mDartType = dartType;
	}
}
