package com.zallevia.general;

/**
 * Helper slot of BaseContext; it holds nothing.
 */
public class AppHelper {
}
