package com.galvotix.common.socket;

/**
 * Marker for message objects that can be copied.
 */
public interface Copyable {
}
