package com.zallevia.opengl2d;

/**
 * Which side of an image the given size sets; the other side follows the aspect ratio.
 */
public enum BoundType {
	/**
	 * With WIDTH the given size is the width and height is width divided by the aspect ratio;
	 * HEIGHT is the reverse.
	 */
	WIDTH, HEIGHT
}
