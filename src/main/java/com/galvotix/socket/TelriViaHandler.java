package com.galvotix.socket;

import com.galvotix.darts.util.AppLogger;
import com.galvotix.common.util.ThreadUtil;

import flexjson.JSONDeserializer;
import flexjson.JSONException;
import flexjson.JSONSerializer;
import flexjson.ObjectBinder;
import flexjson.factories.BeanObjectFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * This handler sends one message per line in UTF-8. JSON messages are marked with "js", and
 * everything else is plain text.
 */
public class TelriViaHandler extends SocketHandler {
    private PrintStream printStream;
    private BufferedReader lineReader;
    private JSONSerializer serializer = new JSONSerializer();
    private JSONDeserializer<Object> deserializer = newDeserializer();
    public TelriViaHandler(Socket socket, SocketListener listener, int readTimeout, String name) {
        super(socket, listener, readTimeout, name);
    }
    protected void setupStreams(Socket socket) throws IOException {
        // autoflush is off, because writeLine flushes after each line.
        this.printStream = new PrintStream(socket.getOutputStream(), false, "UTF-8");
        this.lineReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(socket.getInputStream(), 8192), "UTF-8"));
        // Sending is enabled only after both streams exist, so the write thread never writes to a
        // null stream.
        enableSending();
    }
    /**
     * These flags let closeStreams run more than once while closing each stream at most once.
     */
    private boolean writerClosed;
    private boolean readerClosed;
    protected void closeStreams() {
        try {
            if (lineReader != null && !readerClosed) {
                readerClosed = true;
                lineReader.close();
            }
        } catch (IOException ignored) {
        }
        if (printStream != null && !writerClosed) {
            writerClosed = true;
            printStream.close();
        }
    }
    protected void writeObject(Object obj) throws IOException {
        // A string array is sent as one line with its parts separated by ":". Any ":" inside a part is
        // replaced by an escape sequence first.
        if (obj instanceof String[]) {
            String[] strArray = (String[]) obj;
            String newObj = "";
            for(int i=0;i<strArray.length;i++){
                // Parts are joined with ":" after escaping, so {"a:b", null, "c"} becomes
                // "a{56ZS2}b::c". readObject splits the line and restores the ':', but
                // String.split drops trailing empty parts, so {"a", ""} comes back as {"a"}.
                newObj+=(i>0 ? ":" : "") + (strArray[i] == null ? "" : strArray[i].replace(":","{56ZS2}"));
            }
            obj=newObj;
        }

        // A joined array is now a String, so it is sent raw. Other objects go out as "js" followed
        // by their JSON.
        writeLine(printStream, encodeWith(serializer, obj));
    }
    /**
     * Output a string to the printStream and flush it. This method stops processing if the printStream ends up in an error
     * state and will throw an IOException to notify our caller.
     *
     * @param out Where to println().
     * @param str The string to output.
     * @throws java.io.IOException Thrown if the output stream is in an error state.
     */
    private void writeLine(PrintStream out, String str) throws IOException {
        // A null string or stream is only logged, so the message is dropped and the connection
        // stays open.
        if (str == null || out == null) {
            AppLogger.error("SocketHandlerJSON: obj or out is null");
        } else {
            out.println(str);
            // PrintStream hides IOExceptions, so checkError is the only sign of a failed write.
            // Throwing here lets the write thread abort.
            if (out.checkError()) {
                throw new IOException("SocketHandler: PrintStream in error state");
            }
            out.flush();
        }
    }
    protected Object readObject() throws IOException, ClassNotFoundException {
        Object packet = null;
        // readLine blocks for a whole line and returns null at end of stream. The sleep below
        // keeps the read loop from spinning on a closed stream.
        String pkt = this.lineReader.readLine();
        if (pkt != null) {
            packet = decodeWith(deserializer, pkt); // decode json packets, pass other strings through
            // Every decoded String becomes a String[], so "ping" arrives as {"ping"}.
            if (packet instanceof String) {
                String[] split = ((String)packet).split(":");
                for(int i=0;i<split.length;i++) split[i] = split[i].replace("{56ZS2}", ":");
                packet = split;
            }
        } else { // end of stream, back off briefly
            ThreadUtil.sleep(15L);
        }
        return packet;
    }
    /**
     * Each call creates a new serializer.
     */
    public static String encode(Object obj) {
        return encodeWith(new JSONSerializer(), obj);
    }
    public static Object decode(String pkt) throws ClassNotFoundException {
        return decodeWith(newDeserializer(), pkt);
    }
    /** The classes of the js messages and of their fields; a line naming any other class is not decoded. */
    private static final List<String> MESSAGE_CLASSES = Arrays.asList("com.zallevia.mpclient.ListGroupPkg",
            "com.zallevia.mpclient.ListGroupDefault", "com.zallevia.mpclient.ListEntryPkg3", "com.zallevia.mpclient.PlayerInfo",
            "com.zallevia.mpclient.GameInfoPkg2", "com.zallevia.mpclient.GameRoom", "com.zallevia.mpclient.LobbyRoom",
            "com.zallevia.mpclient.ChanJoinPkg", "com.zallevia.mpclient.ChanUpdatePkg", "com.zallevia.mpclient.GameRoomJoinPkg",
            "com.zallevia.mpclient.GameRoomInvitePkg", "com.zallevia.mpclient.GameStartPkg2",
            "com.zallevia.mpclient.GameRoomCreatePkg", "com.zallevia.mpclient.mail.Mail", "com.galvotix.lib.DartGameExtraPkg");
    /**
     * A deserializer that makes objects of the message classes only (lists, maps and plain values as before).
     */
    public static <T> JSONDeserializer<T> newDeserializer() {
        // Every object binding goes through this factory. A "class" field naming any type not in
        // the list fails before anything is instantiated.
        return new JSONDeserializer<T>().use(Object.class, new BeanObjectFactory() {
            @Override
            public Object instantiate(ObjectBinder context, Object value, Type targetType, Class targetClass) {
                // This matches the exact class name, so subclasses of the listed classes are
                // refused.
                if (!MESSAGE_CLASSES.contains(targetClass.getName())) throw context.cannotConvertValueToTargetType(value, targetClass);
                return super.instantiate(context, value, targetType, targetClass);
            }
        });
    }
    /**
     * Strings are passed through; any other object is encoded as "js" followed by its JSON.
     */
    public static String encodeWith(JSONSerializer serializer, Object obj) {
        String result;
        if (obj instanceof String) {
            result = (String) obj;
        } else { // encode object as json
            // This prefix is "js", while StringEncoder uses "js_", so the two formats cannot be
            // read by each other's decoder.
            result = "js" + serializer.serialize(obj);
        }
        return result;
    }
    /**
     * Packets starting with "js" are decoded from JSON; anything else is returned unchanged.
     */
    public static Object decodeWith(JSONDeserializer<Object> deserializer, String pkt) throws ClassNotFoundException {
        Object result = pkt;
        try {
            // Any line starting with "js" is parsed as JSON, even plain text such as "jsx".
            // replaceFirst removes only the leading "js".
            if (pkt.startsWith("js")) {
                result = deserializer.deserialize(pkt.replaceFirst("js", ""));
            }
        } catch (JSONException e) {
            // A ClassNotFoundException makes the read thread log the line and keep reading instead
            // of closing the connection.
            throw new ClassNotFoundException("ClassNotFound: " + e.getMessage());
        }
        return result;
    }
}
