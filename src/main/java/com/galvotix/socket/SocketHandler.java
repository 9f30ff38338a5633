package com.galvotix.socket;

import com.galvotix.darts.util.AppLogger;
import com.galvotix.common.util.ThreadUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base for handling a socket connection.
 */
public abstract class SocketHandler extends Thread {
    // **************************************************************************
    // **************************************************************************
    // ***** CONSTANTS
    // **************************************************************************
    // **************************************************************************
    /** How long to wait between heartbeats */
    protected static final int HEARTBEAT_INTERVAL = 3000; // 3 seconds
    /** If currently connected socket hasn't received any data in this much time (milliseconds), it will end when idle */
    protected static final int ACTIVITY_TIMEOUT = 900000; // 15 minutes
    // **************************************************************************
    // **************************************************************************
    // ***** MEMBER VARIABLES
    // **************************************************************************
    // **************************************************************************
    private int readTimeout;

    /** True when setup occurred and we can begin accepting messages */
    private volatile boolean sendEnabled = false;

    private volatile boolean receiveEnabled = false;

    private boolean idleEnabled = false;

    /** Used to synchronize onMessage calls */
    private Object dispatchLock = new Object();

    /** Pointer to the listener that's received callbacks */
    private SocketListener listener;

    /** The Socket */
    protected Socket socket;

    /** Whether we've connected and setup our streams */
    private volatile boolean connected = false;
    /** Whether or not the socket has closed */
    private volatile boolean closed = false;
    /**
     * Whether or not the stop() method has triggered
     */
    protected volatile boolean stopped = false;
    /**
     * Whether this socket should close as soon as its send queue is empty.
     */
    private volatile boolean stopWhenIdle = false;

    /** Keep track of the last time we send an object */
    private HeartbeatThread heartbeat;

    /** Reads Objects from socket */
    private ReadThread readThread;

    /** Writes Objects to socket */
    private WriteThread writeThread;

    /** Dispatches Objects to listener */
    private DispatchThread dispatchThread;

    /** Name used in logging */
    private String name;

    // **************************************************************************
    // **************************************************************************
    // ***** INITIALIZE / DESTROY
    // **************************************************************************
    // **************************************************************************
    public SocketHandler(Socket socket, SocketListener listener, int readTimeout, String name) {
        // The constructor creates the four helper threads but starts none of them; run() starts
        // them.
        this.socket = socket;
        this.listener = listener;
        this.readTimeout = readTimeout;
        this.name = name;
        this.heartbeat = new HeartbeatThread();
        this.readThread = new ReadThread();
        this.writeThread = new WriteThread();
        this.dispatchThread = new DispatchThread();
    }

    /**
     * Setup streams from the socket. If a IOException occurs, abort.
     */
    public void run() {
        // The dispatch, write and read threads start before the streams exist. The read and write
        // threads spin until connected is set, so they never touch a stream that is not there yet.
        this.dispatchThread.start();
        this.writeThread.start();
        this.readThread.start();
        try {
            this.setupStreams(this.socket);
            // These timestamps are set before the heartbeat starts. Otherwise its checks would
            // measure from 0, and the first pass would abort at once.
            this.readThread.touch();
            this.heartbeat.markSent();
            this.heartbeat.start();
            // The read thread also waits for receiveEnabled, and the write thread for sendEnabled,
            // which only enableSending() sets.
            this.connected = true;
            this.receiveEnabled = true;
            SocketListener listener = this.listener;
            if (listener != null) {
                listener.onConnected(this);
            }
        } catch (IOException x) {
            // If stream setup fails, abort() still leads to shutdown() on the dispatch thread. The
            // listener then gets onClosed without ever having had onConnected.
            this.abort();
        }
    }

    /**
     * The write thread sends nothing until this is called. Streams must be ready first.
     */
    public void enableSending() {
        sendEnabled = true;
    }

    /**
     * Close streams and clean up.
     */
    private void shutdown() {
        // This runs only on the dispatch thread, after its loop ends. The listener hears onClosed
        // before the streams close. Setting closed ends the heartbeat loop, and errors from
        // closing the socket are ignored.
        this.connected = false;
        SocketListener listener = this.listener;
        if (listener != null) {
            listener.onClosed(this);
        }
        this.closed = true;
        closeStreams();
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /**
     * Close streams and clean up.
     * This should be called when writeThread gets an IOException.
     */
    protected void abort() {
        // This may be called from any thread and more than once. It only sets the flag and wakes
        // the waiting threads, so the read thread stops only after its current readObject returns.
        this.stopped = true; // onClose <- abort requires stopped be true
        this.writeThread.wake(); // writeThread wakes up and finds stopped
        this.dispatchThread.wake(); // dispatch will shutdown() and call listeners once dispatch thread is wake and finds stopped
    }

    // **************************************************************************
    // **************************************************************************
    // ***** PUBLIC METHODS
    // **************************************************************************
    // **************************************************************************
    /**
     * Send an Object to the other side of the socket.
     *
     * @param obj
     *            object to send
     */
    public void send(Object obj) {
        // Plain send never drops duplicates.
        this.enqueue(obj, false);
    }

    /**
     * Send an Object to the other side of the socket.
     *
     * @param obj
     *            object to send
     * @param preventDuplicate
     *            check to make sure we aren't queueing the same message
     */
    public void enqueue(Object obj, boolean preventDuplicate) {
        this.writeThread.offer(obj, preventDuplicate);
    }

    /**
     * Signal that this socket should close when idle. This is called by the
     * heartbeat thread when no data has been received for 15 minutes.
     */
    public void requestStopWhenIdle() {
        // The write thread aborts only once its queue is empty, so anything already queued is
        // written first.
        this.stopWhenIdle = true;
    }

    /**
     * Stop and close the socket; the listener's onClosed follows.
     */
    public void close() {
        this.abort();
    }

    @Override
    public String toString() {
        return "SocketHandler \"" + name + "\"";
    }

    // **************************************************************************
    // **************************************************************************
    // ***** PROTECTED / INTERNAL METHODS
    // **************************************************************************
    // **************************************************************************
    protected abstract void writeObject(Object obj) throws IOException;

    protected abstract void setupStreams(Socket socket) throws IOException;

    protected abstract void closeStreams();

    protected abstract Object readObject() throws IOException, ClassNotFoundException;

    /**
     * Thread for monitoring socket inactivity.
     */
    private class HeartbeatThread extends Thread {
        private long lastSendTime;
        private long lastPingTime;

        /**
         * Keep alive: send "ping" every heartbeat interval, request a stop when no data has been received for too long,
         * and abort() if reading or sending has stalled.
         */
        public void run() {

            while (!SocketHandler.this.closed) { // while socket is open
                long now = System.currentTimeMillis();

                // lastPingTime starts at 0, so the first pass pings at once. With checks every
                // 1000 ms and an interval of 3000 ms, a ping goes out roughly every 3 to 4
                // seconds.
                if (this.lastPingTime < now - HEARTBEAT_INTERVAL) { // haven't sent ping in awhile
                    this.lastPingTime = System.currentTimeMillis();
                    SocketHandler.this.send("ping"); // write "ping"
                }

                if (idleEnabled && !stopWhenIdle) {
                    long lastData = readThread.getLastDataTime(); // updated in readThread
                    // This fires at most once, because requestStopWhenIdle() sets stopWhenIdle.
                    // "idle" and "end" are queued before the flag is set, so the write thread
                    // sends them before it aborts on an empty queue.
                    if (lastData >= 0 && lastData + ACTIVITY_TIMEOUT < now) {
                        AppLogger.info("SocketHandler: " + SocketHandler.this.name + " endWhenIdle, because been idle too long");
                        enqueue("idle", false);
                        enqueue("end", false);
                        requestStopWhenIdle();
                    }
                }

                // Any received packet, pings included, refreshes lastReceiveTime. For example,
                // with readTimeout 10000, more than 10 s without input aborts the connection.
                if (readThread.getLastReceiveTime() + readTimeout < now) {
                    AppLogger.info("SocketHandler: " + SocketHandler.this.name + " ReadThread exceeded read time, stop+clean");
                    SocketHandler.this.abort();
                    return;
                }
                // Pings are queued every few seconds, so a send gap longer than readTimeout means
                // writing has stalled. The same readTimeout bounds both reads and sends.
                if ((this.getLastSendTime() + readTimeout) < now) { // haven't written anything in a while
                    AppLogger.info("SocketHandler: " + SocketHandler.this.name + " SendThread exceeded send time, stop+clean");
                    SocketHandler.this.abort(); // stop and clean
                    return;
                }

                ThreadUtil.sleep(1000L); // check every second
            } // end while socket is open
        } // end run()

        public long getLastSendTime() {
            return this.lastSendTime;
        }

        public void markSent() {
            this.lastSendTime = System.currentTimeMillis();
        }
    } // end HeartbeatThread

    /**
     * Dispatches Objects to {@link SocketListener}.
     */
    public class DispatchThread extends Thread {
        /**
         * Only this thread removes from the inbox, so the inbox is never empty when the wait loop
         * ends with stopped still false.
         */
        private Vector<Object> inbox = new Vector<Object>();
        private Lock lock = new ReentrantLock();
        private Condition notEmpty = lock.newCondition();

        /**
         * Dispatches queued Objects to the listener until stopped, then shuts down.
         */
        public void run() {
            // Messages still in the inbox when stopped is set are never delivered.
            while (!SocketHandler.this.stopped) {
                lock.lock();
                try {
                    // The condition is rechecked after each wake, because wake() signals with
                    // nothing added and await may return spuriously.
                    while (this.inbox.isEmpty() && !SocketHandler.this.stopped) {
                        try {
                            this.notEmpty.await();
                        } catch (InterruptedException ignored) {
                        }
                    }
                } finally {
                    lock.unlock();
                }
                if (SocketHandler.this.stopped)
                    break;
                Object newpkt = this.inbox.remove(0);

                synchronized (SocketHandler.this.dispatchLock) { // ensure only 1 thread at a time
                    SocketListener dispatch = SocketHandler.this.listener; // local copy in case the listener changes
                    if (!SocketHandler.this.stopped && dispatch != null) { // don't deliver once stopped
                        dispatch.onMessage(SocketHandler.this, newpkt);
                    }
                }
            }
            // This is reached once per handler, since the loop exits only when stopped is set and
            // run then returns.
            SocketHandler.this.shutdown();
        }

        public void push(Object obj) {
            lock.lock();
            try {
                inbox.add(obj);
                notEmpty.signal();
            } finally {
                lock.unlock();
            }
        }

        /**
         * This signals without adding anything, so the waiter rechecks stopped. abort() sets
         * stopped before it calls this.
         */
        public void wake() {
            lock.lock();
            try {
                notEmpty.signal();
            } finally {
                lock.unlock();
            }
        }
    } // end DispatchThread

    /**
     * Reads Objects from the socket currentConnection.
     */
    private class ReadThread extends Thread {
        private long lastReceiveTime;
        private long lastDataTime;

        public void run() {
            // The loop polls every 15 ms and leaves early if the handler is stopped before it
            // connects.
            while ((!receiveEnabled || !connected) && !stopped) { // spin until receiving is enabled and connected, or stopped
                ThreadUtil.sleep(15L);
            }
            while (!SocketHandler.this.stopped) {
                try {
                    Object pkt = SocketHandler.this.readObject();
                    // A null packet means nothing was read, and it is skipped without touching any
                    // timestamp.
                    if (pkt != null) { // instanceof needs null test
                        this.touch();
                        // Only a packet that is the String "ping" leaves lastDataTime unchanged.
                        // Every other non-null packet counts as data.
                        if (idleEnabled) {
                            if (!(pkt instanceof String)) {
                                this.lastDataTime = System.currentTimeMillis();
                            } else if (!pkt.equals("ping")) {
                                this.lastDataTime = System.currentTimeMillis();
                            }
                        }
                        if (!SocketHandler.this.stopped) { // check again in case stopped gone true during ops
                            SocketHandler.this.dispatchThread.push(pkt);
                        }
                    }
                } catch (IOException e) { // error reading socket, so clean and quit
                    // abort() sets stopped, so the loop ends at its next check.
                    SocketHandler.this.abort();
                } catch (ClassNotFoundException x) { // undecodable message, log it and keep reading
                    AppLogger.error("SocketHandler: ClassNotFoundException " + x.getMessage());
                }
            } // end while(!stopped)
        }

        public long getLastReceiveTime() {
            return this.lastReceiveTime;
        }

        public long getLastDataTime() {
            return this.lastDataTime;
        }

        public void touch() {
            this.lastReceiveTime = System.currentTimeMillis();
        }
    } // end ReadThread

    /**
     * Writes Objects onto the socket.
     */
    public class WriteThread extends Thread {
        private Vector<Object> outbox = new Vector<Object>();
        private Lock lock = new ReentrantLock();
        private Condition notEmpty = lock.newCondition();

        public void run() {
            // The loop polls every 15 ms. Nothing is written until connected and sendEnabled are
            // both true, or the handler stops.
            while ((!sendEnabled || !connected) && !stopped) { // spin until connected or stopped
                ThreadUtil.sleep(15L);
            }

            while (!SocketHandler.this.stopped) {
                lock.lock();
                try { /* -- wait on not empty cond --------------------------- */
                    while (this.outbox.isEmpty() && !SocketHandler.this.stopped) {
                        // Once stopWhenIdle is set and the queue is empty, abort() sets stopped,
                        // and the loop below exits.
                        if (SocketHandler.this.stopWhenIdle) {
                            AppLogger.info("SocketHandler: mStopWhenIdle " + SocketHandler.this.name);
                            SocketHandler.this.abort();
                        } else {
                            this.notEmpty.await();
                        }
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    lock.unlock();
                }
                if (SocketHandler.this.stopped)
                    break;

                Object send = this.outbox.remove(0);
                try {
                    SocketHandler.this.writeObject(send); // write to stream

                    // Only a write that completes counts toward the heartbeat's send timeout.
                    SocketHandler.this.heartbeat.markSent();
                } catch (IOException e) { // error writing to socket, so clean and quit
                    SocketHandler.this.abort(); // cleanup, enable dispatch to call onClosed()
                }
            } // end while(!stopped)
        }

        public void offer(Object obj, boolean preventDuplicate) {
            // Duplicates are found with equals(). For a String[] that means the same array object,
            // so two arrays with equal contents both get queued.
            boolean alreadyQd = preventDuplicate && this.outbox.contains(obj);
            if (alreadyQd) {
                return;
            }
            lock.lock();
            try {
                this.outbox.add(obj);
                this.notEmpty.signal();
            } finally {
                lock.unlock();
            }
        }

        /**
         * This wakes a waiting writer so it can see stopped and exit.
         */
        public void wake() {
            lock.lock();
            try {
                this.notEmpty.signal();
            } finally {
                lock.unlock();
            }
        }
    }

}
