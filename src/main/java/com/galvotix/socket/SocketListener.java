package com.galvotix.socket;

/**
 * Callbacks for socket events.
 */

public interface SocketListener {
    /**
     * Called when the socket object has connected and its streams are set up.
     *
     * @param socket
     *            The SocketHandler that's connected.
     */
    void onConnected(SocketHandler socket);

    /**
     * When an object comes in on the line in inbox thread, it gets packed up and goes up to the higher layer via this
     * method.
     *
     * @param socket
     *            The SocketHandler that received it.
     * @param obj
     *            The object that it received.
     */
    void onMessage(SocketHandler socket, Object obj);

    /**
     * Called when the socket closes. No messages will be received after this is called.
     *
     * @param socket
     *            The SocketHandler that received it.
     */
    void onClosed(SocketHandler socket);
}
