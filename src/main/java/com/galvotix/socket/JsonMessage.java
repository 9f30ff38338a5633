package com.galvotix.socket;

/** Marks an object that is sent as JSON. */
public interface JsonMessage {
}
