package com.zallevia.general;

/**
 * Helper slot of AnalyticsApplication; it holds nothing.
 */
public class BaseContextHelper {
}
