package com.galvotix.lib.socket;

/**
 * Marker for objects sent to the server as a whole (as js + JSON).
 */
public interface Packet {
}
