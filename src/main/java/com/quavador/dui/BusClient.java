/*
 * Connects to a message bus over TCP and exchanges packets made of parts, each framed as a decimal
 * length line, the bytes and CRLF, with an empty line closing the packet. The thread that
 * constructs the client is the bus thread, and it owns the socket. Publish, call and timer work
 * coming from any other thread is wrapped as a zero-delay timer that spin() later runs on the bus
 * thread. spin() repeats four phases: draining the socket into a request queue and a data queue,
 * answering requests through the Handler, delivering publishes to the Handler or to pending
 * acall() futures, and running due timers. A blocking call() on the bus thread reads until its
 * response arrives and queues everything else it meets for spin().
 */
package com.quavador.dui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Construction connects, joins with the role and subscribes to "bus.event", and delete() tears the
 * client down. Only the timer list is guarded by a lock, and spin() throws when it is entered from
 * any thread other than the constructing one.
 */
public class BusClient {

    // TAG配置
    public static String TAG = "AIN-BusClient ";
    /**
     * Tags log lines for packets that logPacket classes as high-frequency: keepalives and
     * publishes on vad.speech, vad.volume or topics ending in pcm or volume.
     */
    public static String TAG_HIGHFREQ = "AIHF-BusClient ";

    // 默认LOG等级
    public static int DEFAULT_LOGLEVEL = 3;
    // 默认总线地址
    public static String DEFAULT_BUS_SERVER = "127.0.0.1:50001";


    static {
        try{
            System.setProperty("java.net.perferIPv4Stack", "true");
            System.setProperty("java.net.perferIPv6Addresses", "false");

        }catch(Exception e){
        }
    }

    /**
     * Looks up android.util.Log by reflection, so the class also loads on a plain JVM; when the
     * lookup fails every method stays null and logWith prints to standard output without the tag.
     */
    private static class AndroidLog {
        private static Method verboseMethod;
        private static Method debugMethod;
        private static Method infoMethod;
        private static Method warnMethod;
        private static Method errorMethod;

        static {
            try {
                Class<?> AndroidLog = Class.forName("android.util.Log");
                if (AndroidLog != null) {
                    verboseMethod = AndroidLog.getMethod("v", String.class, String.class);
                    debugMethod = AndroidLog.getMethod("d", String.class, String.class);
                    infoMethod = AndroidLog.getMethod("i", String.class, String.class);
                    warnMethod = AndroidLog.getMethod("w", String.class, String.class);
                    errorMethod = AndroidLog.getMethod("e", String.class, String.class);
                }
            }catch(Exception e){}
        }
        /**
         * At level 1 the message is prefixed with System.nanoTime in seconds as a float, and any
         * exception from the reflective call drops the message.
         */
        public static void logWith(final Method logMethod, String tag, String message){
            if(logMethod != null){
                try{
                    if (DEFAULT_LOGLEVEL==1){
                        message = System.nanoTime()/1000000000.0f +"\t"+ message;
                    }
                    logMethod.invoke(null, tag, message);
                }catch(Exception e){
                    return; // no-op
                }
            }else{
                System.out.println(message);
            }
        }
        public static void verbose(final String tag, final String message){
            logWith(verboseMethod, tag,  message);
        }
        public static void debug(final String tag, final String message){
            logWith(debugMethod, tag,  message);
        }
        public static void info(final String tag, final String message){
            logWith(infoMethod, tag, message);
        }
        public static void warn(final String tag, final String message){
            logWith(warnMethod, tag, message);
        }
        public static void error(final String tag, final String message){
            logWith(errorMethod, tag, message);
        }
    }

    /**
     * spin() passes this exception through unchanged, while any other exception there stops the
     * client and is wrapped.
     */
    public static class BusClientImplementException extends RuntimeException{
        public BusClientImplementException(){ super(); }
        public BusClientImplementException(Throwable e){ super(e); }
    }
    /**
     * Thrown by the constructor (a join error or "unavailable") and by spin(), which wraps the
     * exception that stopped the client.
     */
    public static class BusClientRuntimeException extends RuntimeException{
        public BusClientRuntimeException(){ super(); }
        public BusClientRuntimeException(String err){ super(err); }
        public BusClientRuntimeException(Throwable e){ super(e); }
    }


    /** MONOTONIC Time clock in ms */
    private static long monotonicTime(){
        // nanoTime has an arbitrary origin, so these values mean something only when compared with
        // each other; for example 2,500,000 ns truncates to 2 ms.
        return System.nanoTime() / 1000000L;
    }


    /**
     * retval and error are independent: a response may carry either, both or neither, and spin()
     * picks the response shape from which of them are null.
     */
    public static class RPCResult {
        public byte[] retval = null;
        public String error = null;
        public RPCResult(byte[] r){
            retval = r;
        }
        /**
         * getBytes here and new String elsewhere in the class use the platform default charset.
         */
        public RPCResult(String r){
            retval = r.getBytes();
        }
        public RPCResult(byte[] r, String e){
            retval = r;
            error = e;
        }
        /**
         * Returns "" for a null or empty retval, never null.
         */
        public String getStringResult(){
            String result = "";
            if(retval!=null && retval.length>0){
                result = new String(retval);
            }
            return result;
        }
    }
    /**
     * Invoked only from spin() on the bus thread; onCall receives the API path and the parts after
     * it, and onMessage receives the topic and its payload parts.
     */
    public interface Handler {
        void onMessage(String topic, byte[] ... buffers);
        RPCResult onCall(String api, byte[] ... buffers);
    }

    /**
     * Holds the ordered parts of one packet: part 0 is the packet type ("request", "response",
     * "publish", "keepalive") and part 1 is usually the API or topic. a() appends and returns this
     * for chaining, and null inputs become empty parts, so no stored part is null.
     */
    public static class Multipart {
        private ArrayList<byte[]> parts = new ArrayList<byte[]>();

        public Multipart a(String ...datas){
            for(String data : datas) parts.add((data==null ? "" : data).getBytes());
            return this;
        }
        public Multipart a(List<String> datas){
            for(String data : datas) parts.add((data==null ? "" : data).getBytes());
            return this;
        }
        public Multipart a(byte[] ...datas){
            for(byte[] data : datas) parts.add(data==null ? "".getBytes() : data);
            return this;
        }
        public byte[] get(int index){
            // An index at or past the end gives null instead of throwing; call() relies on this
            // for the optional error part of a response.
            if(index >= parts.size()) return null;
            return parts.get(index);
        }
        public String getString(int index){
            if(index >= parts.size()) return null;
            return new String(parts.get(index));
        }
        /**
         * Copies parts i (inclusive) to j (exclusive); toArray(2, size()) is the payload after the
         * type and the api or topic, and it is empty for a two-part packet.
         */
        public byte[][] toArray(int i, int j){
            return parts.subList(i,j).toArray(new byte[0][]);
        }
        public int size(){
            return parts.size();
        }
    }
    /**
     * Builds the same packet that removeSticky() publishes, without sending it.
     */
    public static Multipart createRemoveStickyTopic(String topic){
        return new Multipart().a("removesticky").a(topic);
    }
    public static Multipart createStickyTopic(String topic, String ...contents){
        return new Multipart().a("publishsticky").a(topic).a(contents);
    }

    /**
     * timeout is a deadline on monotonicTime in ms; id comes from the increasing timerInc and
     * serves killTimer and the comparator's tiebreak.
     */
    private static class TimerItem {
        private long timeout = 0L;
        private long id = 0L;
        private Runnable task;
        public TimerItem(long i, Runnable t, long v){
            id = i;
            task = t;
            timeout = v;
        }
    }

    /**
     * Wraps one non-blocking SocketChannel with its own Selector and a single ByteBuffer shared by
     * reading and writing. Every wait is a select, so callers see blocking reads and writes.
     * connect() must succeed before any other method is used, because the buffer and the log
     * builder are created there.
     */
    private static class BusSocket {
        private SocketChannel channel;
        private SelectionKey selectionKey;
        private ByteBuffer buffer;
        private Selector selector;
        private boolean connected = false;
        /**
         * CRLF ends each length line, each part and the whole packet.
         */
        private byte[] lineEnd = "\r\n".getBytes();

        private String tag;
        /**
         * Capacity of the shared buffer; 0 or a negative size gives 8 KiB. It bounds both
         * readBytes chunks and write batches.
         */
        private int bufferSize;

        private StringBuilder logBuilder;

        public BusSocket(String t, int s){
            tag = t == null ? "????" : t;
            bufferSize = s > 0 ? s : 8*1024;
        }

        /**
         * A lone "keepalive" or a publish on vad.speech, vad.volume or a topic ending in pcm or
         * volume counts as high-frequency. Those packets print only at level 1, through verbose
         * and TAG_HIGHFREQ, while other packets print at level 2 or below through debug. A part
         * over 200 bytes appears as its size, so a 4096-byte payload prints as "...#4096".
         */
        private void logPacket(char bound, Multipart pkt){
            boolean hf = false;
            if(pkt.size()==1 && pkt.getString(0).equals("keepalive")){
                hf = true;
            }
            if(pkt.size()>2){
                String api = pkt.getString(0);
                String topic = pkt.getString(1);
                if(api.equals("publish")){
                    if(topic.equals("vad.speech") || topic.equals("vad.volume") || topic.endsWith("pcm") || topic.endsWith("volume")){
                        hf = true;
                    }
                }
            }
            if((hf && DEFAULT_LOGLEVEL==1) || (!hf && DEFAULT_LOGLEVEL<=2)){
                // logBuilder is reused across packets and emptied both before and after each use.
                logBuilder.delete(0, logBuilder.length());
                logBuilder.append(tag).append("\t").append(bound).append("\t");
                for(int i=0;i<pkt.size();++i){
                    byte[] c = pkt.get(i);
                    String d;
                    if(c.length>200){
                        d = "...#" + c.length;
                    }else{
                        d = new String(c);
                    }
                    logBuilder.append(d).append(" ");
                }

                if(hf){
                    AndroidLog.verbose(TAG_HIGHFREQ, logBuilder.toString());
                }else{
                    AndroidLog.debug(TAG, logBuilder.toString());
                }

                logBuilder.delete(0, logBuilder.length());
            }
        }
        /**
         * Reads parts until an empty line. Each non-empty line gives a part length and is followed
         * by that many bytes and the CRLF line ending the part; for example, "2\r\nhi\r\n\r\n"
         * yields the single part "hi". A non-numeric length line throws NumberFormatException.
         */
        public Multipart receive() throws IOException {
            Multipart pkt = new Multipart();
            while(true){
                String msg = readLine();
                if(msg.length()==0) break;
                int length = Integer.parseInt(msg);
                if(length < 0) throw new IOException("invalid length: " + length);
                byte[] content = readBytes(length);
                pkt.a(content);
                // Consumes the CRLF after the part bytes; its content is not checked.
                msg = readLine();
            }
            if(DEFAULT_LOGLEVEL<=2){
                logPacket('>', pkt);
            }
            return pkt;
        }
        /**
         * Copies data into the shared buffer; whenever the buffer fills, it flips it and writes
         * until drained, waiting for writability before each write because a non-blocking write
         * may take fewer bytes. With needFlip set, the partial buffer is flushed the same way. For
         * example, 20000 bytes into an empty 8192-byte buffer cause two full flushes and leave
         * 3616 bytes buffered until a needFlip call. I/O exceptions escape unchecked through
         * rethrow.
         */
        public void writeBytes(byte[] data, boolean needFlip){
            try {
                int m = data.length;
                int n = data.length;
                while(n > 0) {
                    // nx is the amount that fits, min(n, remaining), and m-n is the offset of the
                    // first byte not yet copied.
                    int nx = n <= (buffer.remaining()) ? n : buffer.remaining();
                    buffer.put(data, m-n, nx);
                    if (!buffer.hasRemaining()) {
                        buffer.flip();
                        while (buffer.hasRemaining()) {
                            waitForWrite(-1);
                            channel.write(buffer);
                        }
                        buffer.clear();
                    }
                    n -= nx;
                }
                if(needFlip){
                    buffer.flip();
                    while(buffer.hasRemaining()){
                        waitForWrite(-1);
                        channel.write(buffer);
                    }
                    buffer.clear();

                }
            }catch(Throwable e){
                throw rethrow(e);
            }
        }
        /**
         * Encodes each part as its decimal byte length, CRLF, the bytes and CRLF, then adds one
         * more CRLF to close the packet; for example, ["publish","x"] becomes
         * "7\r\npublish\r\n1\r\nx\r\n\r\n". Bytes reach the channel only when the buffer fills or
         * at the final flushing writeBytes.
         */
        public void send(Multipart pkt) throws IOException {
            // The buffer is shared with the read path, so anything left from readLine or readBytes
            // is discarded first.
            buffer.clear();
            for(int i=0;i<pkt.size();++i){
                byte[] bytes = pkt.get(i);
                writeBytes(String.valueOf(bytes.length).getBytes(), false);
                writeBytes(lineEnd, false);
                writeBytes(bytes, false);
                writeBytes(lineEnd, false);
            }
            writeBytes(lineEnd, true);
            if(DEFAULT_LOGLEVEL<=2){
                logPacket('<', pkt);
            }
        }

        /**
         * Reads one byte per channel read by capping the limit at position+1, so no byte past the
         * line ending is consumed and the next read starts exactly at the following part. The last
         * two bytes are dropped as the CRLF. A zero-byte read blocks on the selector, and end of
         * stream throws an IOException.
         */
        private String readLine()
        {
            try {
                buffer.clear();
                while(true) {
                    buffer.limit(buffer.position() + 1);
                    int n = channel.read(buffer);
                    if(n==-1) throw new IOException("EOF");
                    if(n==0) waitForRead(-1);
                    else if(buffer.get(buffer.position()-1) == '\n')
                    {
                        // position()-2 strips CR and LF; for example, "12\r\n" leaves position 4
                        // and returns "12".
                        byte[] e = new byte[buffer.position()-2];
                        buffer.flip();
                        buffer.get(e);
                        buffer.clear();
                        return new String(e);
                    }
                }
            }catch(Throwable t){
                throw rethrow(t);
            }
        }
        /**
         * Reads exactly n bytes in chunks no larger than the buffer capacity; for example, n=20000
         * with capacity 8192 reads 8192, 8192 and 3616. Each chunk is retried, with a selector
         * wait between partial reads, until the buffer position reaches the chunk size. n=0
         * returns an empty array.
         */
        private byte[] readBytes(int n)
        {
            try {
                ByteArrayOutputStream d = new ByteArrayOutputStream(Math.min(n, buffer.capacity()));
                int m = n;
                while(m > 0)
                {
                    int z = m > buffer.capacity() ? buffer.capacity() : m;
                    buffer.clear();
                    buffer.limit(z);
                    while(true) {
                        if(channel.read(buffer) == -1) throw new IOException("EOF");
                        if (buffer.position() == z) {
                            // array() is available because the buffer comes from
                            // ByteBuffer.allocate and so has a backing array.
                            d.write(buffer.array(), buffer.arrayOffset(), z);
                            m -= z;
                            break;
                        }
                        waitForRead(-1);
                    }
                }
                buffer.clear();
                return d.toByteArray();
            }catch(Throwable t){
                throw rethrow(t);
            }
        }

        /**
         * Throws t as given, checked or not. T is inferred as an unchecked type at the call site,
         * so no throws clause is needed, and the RuntimeException return type lets callers write
         * throw rethrow(t) to end a method. Callers still receive the original exception class,
         * such as IOException.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
        { throw (T) t; }

        /**
         * host must be "ip:port"; a missing port gives ArrayIndexOutOfBoundsException and a
         * non-numeric one gives NumberFormatException. When the non-blocking connect does not
         * complete at once, the method waits up to 3000 ms for OP_CONNECT and finishes the
         * connection, and failure throws IOException "not available".
         */
        public void connect(String host) throws IOException {
            String a[] = host.split(":");
            String ip = a[0];
            int port = Integer.parseInt(a[1]);
            channel = SocketChannel.open();
            channel.configureBlocking(false);	/// from now this socket turns to NON-blocking mode
            channel.socket().setKeepAlive(true);
            channel.socket().setTcpNoDelay(true);
            channel.socket().setReuseAddress(true);
            channel.socket().setSoTimeout(3000);    // only affects blocking mode
            selector = Selector.open();
            connected = channel.connect(new InetSocketAddress(ip, port));
            if (!connected) {
                selectionKey = channel.register(selector, SelectionKey.OP_CONNECT);
                // The key keeps OP_CONNECT interest after this wait; every wait method sets its
                // own interest before selecting, so later reads do not depend on it.
                selector.select(3000);
                if(selectionKey.isValid() && selectionKey.isConnectable())
                    if(channel.finishConnect()) connected = true;
            } else {
                selectionKey = channel.register(selector, SelectionKey.OP_READ);
            }
            if(!connected){
                throw new IOException("not available");
            }
            {
                // The buffer and log builder exist only after a successful connect, and all I/O
                // and logPacket use them.
                buffer = ByteBuffer.allocate(bufferSize);
                logBuilder = new StringBuilder();
            }
        }
        public boolean isConnected(){
            return connected;
        }
        /**
         * Polls without blocking for readable data. After a hit the key is removed from the
         * selected-key set, so the set does not carry it into the next probe.
         */
        public boolean hasPendingRead(){
            boolean hasPendingRead = false;
            try {
                selectionKey.interestOps(SelectionKey.OP_READ);
                int n = selector.selectNow();
                if (n > 0) {
                    selector.selectedKeys().remove(selectionKey);
                    hasPendingRead = true;
                } else {
                    ;
                }
            }catch(Throwable e){
                // rethrow never returns normally, so selector failures propagate here as they are.
                rethrow(e);
            }
            return hasPendingRead;
        }
        /**
         * Makes a blocked select, or the next one, return at once; setTimer and interrupt use it
         * to pull the bus thread out of waitForRead.
         */
        public void wakeup(){
            selector.wakeup();
        }
        /**
         * A timeout of 0 polls, -1 waits without limit and a positive value waits that many ms.
         * Returns true only when the socket became readable, and false after a timeout or a
         * wakeup(). Each call replaces the key's interest with OP_READ.
         */
        public boolean waitForRead(long timeout){
            boolean hasPendingRead = false;
            try {
                selectionKey.interestOps(SelectionKey.OP_READ);
                int n = timeout == 0 ? selector.selectNow() : (timeout == -1 ? selector.select() : selector.select(timeout));
                if (n > 0) {
                    selector.selectedKeys().remove(selectionKey);
                    hasPendingRead = true;
                } else {
                    ;
                }
            }catch(Throwable e){
                rethrow(e);
            }
            return hasPendingRead;
        }
        /**
         * Works like waitForRead for OP_WRITE; while interest is OP_WRITE, read readiness is not
         * reported.
         */
        public boolean waitForWrite(long timeout) throws IOException {
            boolean writable = false;
            selectionKey.interestOps(SelectionKey.OP_WRITE);
            int n = timeout == 0 ? selector.selectNow() : (timeout == -1 ? selector.select() : selector.select(timeout));
            if (n > 0) {
                selector.selectedKeys().remove(selectionKey);
                writable = true;
            } else {
                ;
            }
            return writable;
        }
        /**
         * Closes the channel before the selector and ignores failures.
         */
        public void close(){
            try{
                if(channel != null) channel.close();
                if(selector != null) selector.close();
            }catch(RuntimeException e){}
            catch(IOException e){}
        }
    }
    /**
     * Holds the first comma-separated part of the role, or "????"; it prefixes log lines and forms
     * the "/<name>/exit" request path.
     */
    private String name = null;
    /**
     * Cleared by delete, interrupt, an exit request, a lost keepalive or an I/O failure; spin,
     * publish, call and setTimer all check it.
     */
    private boolean running = true;
    /**
     * Holds the failure that stopped the client; spin() rethrows it, wrapped, once its loop ends.
     */
    private Exception runningException = null;
    private BusSocket sock = null;
    /**
     * Filled by call() and by the read phase of spin(), and drained by spin().
     */
    private Queue<Multipart> receivedRequestQueue = new LinkedList<Multipart>();
    private Queue<Multipart> receivedDataQueue = new LinkedList<Multipart>();

    // LinkedList timerItems not exactly sorted by timeout, when looping uses minTimer
    private LinkedList<TimerItem> timerItems = new LinkedList<TimerItem>();
    /**
     * Earliest deadline among pending timers, or Long.MAX_VALUE when spin() last found none.
     * setTimer only lowers it and spin() recomputes it, so after killTimer it can be earlier than
     * every remaining timer, and spin() then wakes once and recomputes.
     */
    private long timerMinTimeout = Long.MAX_VALUE;
    /**
     * Holds the last issued timer id; ids start at 1 and increase.
     */
    private long timerInc = 0L;
    // orders timers by timeout, then by creation id
    private Comparator<TimerItem> timerItemComparator=new Comparator(){
        @Override
        public int compare(Object p1, Object p2) {
            return compareItems((TimerItem)p1, (TimerItem)p2);
        }
        // Returns -1 when p1 is due earlier, or at the same time with a smaller id; 0 for equal
        // timeout and id; 1 otherwise. For example, (timeout 5, id 3) against (timeout 5, id 7)
        // gives -1.
        public int compareItems(TimerItem p1, TimerItem p2) {
            int r = -1;
            if(p1.timeout<=p2.timeout){
                if(p1.timeout==p2.timeout){
                    if(p1.id>p2.id){
                        r = 1;
                    }else if(p1.id==p2.id){
                        r = 0;
                    }
                }
            }else{
                r = 1;
            }
            return r;
        }
    };

    /**
     * Scratch list of due timers: spin() fills it under the lock and runs it outside the lock, and
     * delete() also runs whatever it holds.
     */
    private List<TimerItem> timerTimeoutItems = new LinkedList<TimerItem>();

    // pending acall() results, keyed by result topic
    private Map<String, FutureTask<RPCResult>> acallFutures = new Hashtable<String, FutureTask<RPCResult>>();
    /**
     * Holds the topics already subscribed; subscribe and unsubscribe use it to avoid resending,
     * and spin() delivers publishes to the handler only for these topics.
     */
    private Set<String> subtopics = new HashSet<String>();

    // use this tmpargs just avoid memory allocate and deallocate
    private List<String> tmpargs = new ArrayList<String>();
    /**
     * spin() fills this slot just before running an acall future, which reads it synchronously
     * within the same run.
     */
    private RPCResult acallRPCResult = null;

    /**
     * The constructing thread becomes the bus thread; spin() must run on it, and work from other
     * threads reaches it through timers.
     */
    private Thread thread = Thread.currentThread();

    /**********************************************************************************************/
    public BusClient(){
        this(null);
    }
    /**
     * A null or empty role connects without joining or subscribing.
     */
    public BusClient(String role){ 
        this(role, DEFAULT_BUS_SERVER, 0);
    }
    public BusClient(String role, int bufsize){
        this(role, DEFAULT_BUS_SERVER, bufsize);
    }
    /**
     * One daemon Timer is shared by every instance and runs only the construction watchdog.
     */
    private static final Timer timeoutWatcher = new Timer(true);
    /**
     * The connect-and-join sequence is watched by a task that closes the socket if 3000 ms pass
     * first; finally cancels the task whether construction succeeded or not. A role of "a,b" gives
     * the name "a", while the full role string is sent to /bus/join.
     */
    public BusClient(String role, String server, int bufsize){
        name = role==null || role.equals("") ? "????" : role.split(",")[0];
        // limits max seconds, when timeout, force close socket.
        sock = new BusSocket(name, bufsize);
        TimerTask timeoutTask = new TimerTask(){
            @Override
            public void run(){
                AndroidLog.info(TAG, name + "\t create timeout, force close");
                try{
                    if(sock != null) sock.close();
                }catch(Exception e){}
            }
        };
        timeoutWatcher.schedule(timeoutTask, 3000);
        try{
            sock.connect(server);
            if(role!=null && !role.equals("")){
                // This thread is the bus thread, so call() sends the request and reads the
                // response directly.
                RPCResult joinRes  = call("/bus/join", role);
                if(joinRes.error != null){
                    delete();
                    // This is thrown inside the try, so the catch below calls delete() again,
                    // skipping the close because sock is now null, and rethrows this exception
                    // unchanged.
                    throw new BusClientRuntimeException(joinRes.error);
                }
                subscribe("bus.event");
            }
        }catch(Exception e){
            AndroidLog.warn(TAG, name + "\tcreate failed: " + e.getMessage());
            delete();
            if(e instanceof BusClientRuntimeException){
                throw (BusClientRuntimeException) e;
            }else{
                // Any other failure, such as an IOException from connect, reaches the caller as
                // "unavailable", with its message only logged.
                throw new BusClientRuntimeException("unavailable");
            }
        }finally{
            timeoutTask.cancel();
        }
        AndroidLog.info(TAG, name + "\tcreated");
    }
    /**
     * Reports the running flag; it does not probe the socket.
     */
    public boolean isReady(){
        return this.running;
    }
    /**
     * Stops the client and runs each pending and each due timer task once on the calling thread.
     * Because running is already false, a queued cross-thread call() task returns a "not running"
     * result, which releases the thread blocked on it. A RuntimeException from a task is logged
     * and ignored, and sock is set to null in finally either way.
     */
    public void delete(){
        try{
            try{
                running = false;

                receivedDataQueue.clear();
                receivedRequestQueue.clear();

                synchronized(this){
                    // finish all timer tasks
                    for(int i=0;i<timerItems.size();++i){
                        timerItems.get(i).task.run();
                    }
                    timerItems.clear();
                    for(int i=0;i<timerTimeoutItems.size();++i){
                        timerTimeoutItems.get(i).task.run();
                    }
                    timerTimeoutItems.clear();
                }
                if(sock != null){
                    if(sock.isConnected()) 
                    AndroidLog.info(TAG, name+"\tdeleted");
                    sock.close();
                }
            }catch(RuntimeException e){
                AndroidLog.warn(TAG, "ignore runtime exception: "+e.getMessage());
            }
        }finally{
            sock = null;
        }
    }
    /**
     * Sends /bus/subscribe only for topics not yet in subtopics; for example, subscribe("a","b")
     * after subscribe("a") sends just "b", and nothing is sent when every topic is known. Topics
     * are recorded before the call, whatever its result.
     */
    public void subscribe(String... topics){

        tmpargs.clear();
        for (String topic : topics) {
            if (!subtopics.contains(topic)) {	// avoid duplicated subscribe
                subtopics.add(topic);
                tmpargs.add(topic);
            }
        }
        if(tmpargs.size()>0){
            call("/bus/subscribe", tmpargs);
        }
    }
    /**
     * Mirrors subscribe: only currently subscribed topics are removed and sent to
     * /bus/unsubscribe.
     */
    public void unsubscribe(String ... topics){

        tmpargs.clear();
        for (String topic : topics) {
            if (subtopics.contains(topic)){	// avoid duplicated unsubscribe
                subtopics.remove(topic);
                tmpargs.add(topic);
            }
        }
        if(tmpargs.size()>0){
            call("/bus/unsubscribe", tmpargs);
        }
    }
    public void publish(String topic){
        publish(new Multipart().a("publish").a(topic));
    }
    public void publish(String topic, String ...contents){
        publish(new Multipart().a("publish").a(topic).a(contents));
    }
    public void publish(String topic, byte[]... contents){
        publish(new Multipart().a("publish").a(topic).a(contents));
    }
    public boolean publishSticky(String topic, String ...contents){
        return publish(new Multipart().a("publishsticky").a(topic).a(contents));
    }
    public boolean removeSticky(String topic){
        return publish(new Multipart().a("removesticky").a(topic));
    }
    /**
     * On the bus thread it sends at once and returns false only when the send fails, which also
     * stops the client. From another thread it re-posts itself as a zero-delay timer and returns
     * true before anything is sent. It returns false when the client is not running.
     */
    public boolean publish(final Multipart req){
        boolean result = true;
        if(running){
            if(Thread.currentThread().equals(thread)){
                try {
                    if(sock!=null) sock.send(req);
                }catch(IOException e){
                    running = false;
                    runningException = e;
                    result = false;
                }
            }else{
                setTimer(new Runnable(){
                    public void run(){
                        publish(req);
                    }
                }, 0);
            }
        }else{
            AndroidLog.error(TAG, "bus client is not running");
            result = false;
        }
        return result;
    }
    /**
     * On the bus thread it sends the request and reads packets until a "response" arrives.
     * Publishes and requests met meanwhile are queued for spin(), keepalives refresh
     * keepaliveLatest, and other types are dropped. Part 1 becomes retval and part 2 becomes
     * error, each null when absent; for example, ["response","ok"] gives retval "ok" and no error.
     * An I/O failure stops the client and becomes an error result.
     */
    private RPCResult call(final Multipart req){
        RPCResult result;
        if(!running){
            AndroidLog.error(TAG, "bus client is not running");
            result = new RPCResult(null, "bus client is not running");
        }else if(Thread.currentThread().equals(thread)){
            try {
                sock.send(req);
                while (true) {
                    Multipart pkt = sock.receive();
                    String type  = pkt.getString(0);
                    if (type.equals("publish")){
                        receivedDataQueue.offer(pkt);
                    }
                    else if (type.equals("response")) {
                        result = new RPCResult(pkt.get(1), pkt.getString(2));
                        break;
                    }
                    else if (type.equals("request")){
                        receivedRequestQueue.offer(pkt);
                    }
                    else if (type.equals("keepalive"))
                    {
                        keepaliveLatest = monotonicTime();
                    }
                }
            }catch(IOException e){
                running = false;
                runningException = e;
                result = new RPCResult(null, e.getMessage());
            }
        }else{
            // From another thread the call is posted as a zero-delay timer, and this thread blocks
            // in future.get() until spin() or delete() runs it on the bus thread; an interruption
            // or failure there becomes an error result.
            FutureTask<RPCResult> future = new FutureTask<RPCResult>(new Callable<RPCResult>(){
                public RPCResult call(){
                    return invokeCall();
                }
                public RPCResult invokeCall(){
                    return BusClient.this.call(req);
                }
            });
            setTimer(future, 0);
            try{
                result = future.get();
            }catch(Exception e){
                result = new RPCResult(null, "timer future get error: "+e.getMessage());
            }
        }
        return result;
    }
    /**
     * Every overload sends ["request", api, args...].
     */
    public RPCResult call(String api){
        return this.call(new Multipart().a("request").a(api));
    }
    public RPCResult call(String api, List<String> args){
        return this.call(new Multipart().a("request").a(api).a(args));
    }
    public RPCResult call(String api, String ... args){
        return this.call(new Multipart().a("request").a(api).a(args));
    }
    public RPCResult call(String api, byte[] ... args){
        return this.call(new Multipart().a("request").a(api).a(args));
    }

    /**
     * Writes a text snapshot of the client state, reading fields without locking.
     */
    public void dump(PrintWriter pw){
        pw.println("DUMP OF CLIENT "+this.name+":");
        pw.println("running: "+this.running);
        pw.println("runningErr: "+(this.runningException==null?"null":this.runningException.getMessage()));
        pw.println("socket connect: "+(sock!=null && sock.isConnected()));
        pw.println("socket bufsize: "+(sock==null?"null":String.valueOf(sock.bufferSize)));
        pw.println("pending RPC: "+this.receivedRequestQueue.size());
        pw.println("pending Topic: "+this.receivedDataQueue.size());
        pw.println("pending Timer: "+this.timerItems.size());
        pw.println("subscribed Topics: "+new ArrayList<String>(subtopics).toString());
        pw.println();
    }

    /**
     * Monotonic ms of the latest keepalive packet, set by spin() and call(); the keepalive timer
     * compares the clock against it.
     */
    private long keepaliveLatest;
    private Runnable keepaliveRunnable;
    /**
     * Runs the event loop on the bus thread until running is false, then throws a
     * BusClientRuntimeException if a failure was recorded, so an exit request or interrupt()
     * returns quietly. A keepalive check runs every 3000 ms; more than 10000 ms without a
     * keepalive (for example, the last at 1000 and a check at 11500) stops the loop with
     * "connection lost".
     */
    public void spin(Handler handler){
        if(!Thread.currentThread().equals(thread)){
            throw new RuntimeException("not thread safe");
        }

        keepaliveLatest = monotonicTime();
        // Re-arms itself after each check that finds keepalives still arriving.
        keepaliveRunnable = new Runnable(){
            public void run(){
                if(monotonicTime()-keepaliveLatest>10000){
                    running = false;
                    runningException = new RuntimeException("connection lost");
                }else{
                    setTimer(keepaliveRunnable, 3000);
                }
            }
        };
        setTimer(keepaliveRunnable, 3000);

        try{
            while (running) {
                // 解析网络数据到缓冲区
                while(true){
                    // Keeps pulling packets while the socket is readable, and leaves when a timer
                    // is due, queued work exists, or a wait ends without data.
                    long monotime = monotonicTime();
                    if(!sock.hasPendingRead()){
                        if( (timerItems.size()>0 && monotime>=timerMinTimeout) || !receivedRequestQueue.isEmpty() || !receivedDataQueue.isEmpty()) break;
                        // Waits until the next timer deadline, or without limit when there are no
                        // timers; the difference is positive here because the due case has already
                        // broken out above.
                        if(!sock.waitForRead(timerItems.size()>0 ? timerMinTimeout-monotime : -1)) break;
                    }
                    Multipart pkt = sock.receive();
                    String type  = pkt.getString(0);
                    // Packets of any other type, such as a stray response, are dropped.
                    Queue<Multipart> targetQueue = null;
                    if (type.equals("publish")){
                        targetQueue = receivedDataQueue;
                    }
                    else if (type.equals("request")){
                        targetQueue = receivedRequestQueue;
                    }
                    else if (type.equals("keepalive"))
                    {
                        keepaliveLatest = monotonicTime();
                    }
                    if(targetQueue != null){
                        targetQueue.offer(pkt);
                    }
                }

                // 处理网络请求
                while(!receivedRequestQueue.isEmpty() && running){
                    Multipart pkt = receivedRequestQueue.poll();
                    // A request for "/<name>/exit" gets an empty response and ends both this phase
                    // and the loop.
                    if(new String(pkt.get(1)).equals("/"+name+"/exit")){
                        try{
                            sock.send(new Multipart().a("response"));
                        }catch(Exception e){}
                        running = false;
                        AndroidLog.info(TAG, name+"\texit");
                        break;
                    }
                    // Without a handler, each request is answered with an empty retval and the
                    // error "not implement".
                    if(handler==null) sock.send(new Multipart().a("response").a("").a("not implement"));
                    else{
                        RPCResult result = handler.onCall(pkt.getString(1), pkt.toArray(2, pkt.size()));
                        // The response shape follows the RPCResult: neither field gives
                        // ["response"], retval alone gives ["response", retval], and any error
                        // gives ["response", retval or "", error], so the error is always in part
                        // 2.
                        if(result==null || (result.retval==null && result.error==null)){
                            sock.send(new Multipart().a("response"));
                        }else if(result.retval!=null && result.error==null){
                            sock.send(new Multipart().a("response").a(new byte[][]{result.retval}));
                        }else{
                            sock.send(new Multipart().a("response").a(new byte[][]{result.retval==null ? "".getBytes() : result.retval}).a(result.error));
                        }
                    }
                }

                // 处理应用消息
                // 注意: 有待读取的网络数据时暂停处理, 优先读取网络数据
                while(!receivedDataQueue.isEmpty() && running && !sock.hasPendingRead()){
                    // This phase pauses whenever the socket becomes readable; messages still
                    // queued wait for the next pass.
                    Multipart pkt = receivedDataQueue.poll();
                    // A packet is examined only when a handler exists or its topic belongs to a
                    // pending acall(); otherwise it is dropped.
                    if(handler!=null || acallFutures.containsKey(pkt.getString(1))){
                        // publish topic or acall result
                        String topic = pkt.getString(1);
                        if(acallFutures.size()>0 && acallFutures.containsKey(topic)){
                            FutureTask<RPCResult> future = acallFutures.get(topic);
                            // Part 2 of the publish is the acall result; running the future makes
                            // invokeCall read it right away on this thread.
                            acallRPCResult = new RPCResult(pkt.get(2));
                            future.run();
                        }else{
                            // Publishes on topics missing from subtopics, for example after
                            // unsubscribe, are not delivered.
                            if(handler!=null && subtopics.contains(topic)){
                                handler.onMessage(pkt.getString(1), pkt.toArray(2, pkt.size()));
                            }else{
                                if(DEFAULT_LOGLEVEL<=1) { AndroidLog.verbose(TAG, name+"\tdiscard unsubscribing topic: " + topic); }
                            }
                            if(DEFAULT_LOGLEVEL<=1){ 
                                if(topic.equals("vad.speech") || topic.equals("vad.volume") || topic.endsWith("pcm") || topic.endsWith("volume") ){
                                    AndroidLog.verbose(TAG_HIGHFREQ, name+"\t-\thandle\t\t"+topic);
                                }else{
                                    AndroidLog.verbose(TAG, name+"\t-\thandle\t\t"+topic);
                                }
                            }
                        }
                    }
                }

                // 处理定时器消息
                long curtime = monotonicTime();
                // The timer phase runs only once the earliest deadline has passed.
                if(timerMinTimeout<=curtime) {

                    // search and move out all timeout items
                    timerMinTimeout = Long.MAX_VALUE;

                    timerTimeoutItems.clear();

                    // timers may be added from other threads
                    synchronized(this){
                        // Under the lock, due timers move to timerTimeoutItems and the earliest
                        // remaining deadline is recomputed; setTimer lowers it again for timers
                        // added later.
                        Iterator<TimerItem> iter = timerItems.iterator();
                        while(iter.hasNext()){
                            TimerItem item = iter.next();
                            if(item.timeout<=curtime){
                                iter.remove();
                                timerTimeoutItems.add(item);
                            }else{
                                if(item.timeout<timerMinTimeout) timerMinTimeout = item.timeout;
                            }
                        }
                    }
                    // make sure timers invoke in order
                    Collections.sort(timerTimeoutItems, timerItemComparator);
                    // now it is safe to invoke lock-free items
                    Iterator<TimerItem> iter = timerTimeoutItems.iterator();
                    // Tasks run outside the lock, so other threads and the tasks themselves can
                    // call setTimer without waiting, and timers added now are handled on a later
                    // pass. The loop stops once running turns false.
                    while(iter.hasNext() && running){
                        TimerItem item = iter.next();
                        item.task.run();
                    }
                    timerTimeoutItems.clear();
                }
            }
        }catch(BusClientImplementException e){
            throw e;
        }catch(Exception e){
            running = false;
            runningException = e;
        }
        // After an exit request or interrupt() no failure is recorded, and spin() simply returns.
        if(runningException != null){
            throw new BusClientRuntimeException(runningException);
        }
    }

    /**********************************************************************************************/
    public synchronized long setTimer(Runnable task, long delay){
        // Schedules the task for the first spin() timer phase after delay ms, so a delay of 0 is
        // due at once. Returns an increasing id for killTimer, or -1 without scheduling when the
        // client is not running.
        long timerId = -1L;
        if(!running){
            AndroidLog.error(TAG, "bus client is not running");
        }else{
            long deadline = monotonicTime() + delay;
            if(deadline < timerMinTimeout) timerMinTimeout = deadline;
            timerItems.add(new TimerItem(++timerInc, task, deadline));
            // When called from another thread, it wakes the selector so a spin() blocked in
            // waitForRead recomputes its wait with this deadline.
            if(!Thread.currentThread().equals(thread) && sock != null) sock.wakeup();
            timerId = timerInc;
        }
        return timerId;
    }
    /** remove the timer with the given id */
    public synchronized void killTimer(long id) {
        // Removes the first timer with this id; an unknown, already fired or -1 id changes
        // nothing, and timerMinTimeout is left as it is.
        Iterator<TimerItem> iter = timerItems.iterator();
        while(iter.hasNext()){
            if(iter.next().id==id){
                iter.remove();
                break;
            }
        }
    }

    /**
     * Can be called from any thread; waking the selector makes a blocked waitForRead return, so
     * spin() sees running is false.
     */
    public void interrupt(){
        this.running = false;
        setTimer(new Runnable(){ public void run(){} }, 0);
        BusSocket s = sock;
        if(s != null) s.wakeup();
    }
    /**
     * Starts a request whose answer arrives later as a publish on a derived topic. The first
     * character of api is dropped and slashes become dots, so "/asr/start" gives
     * "asr.start.result". It throws on the bus thread.
     */
    public Future<RPCResult> acall(String api, String ... args){
        if(Thread.currentThread().equals(thread)){
            throw new RuntimeException("acall() can not be called in bus thread");
        }
        final String result_topic = api.substring(1).replace("/", ".") + ".result";
        // The subscribe timer has a smaller id and no later deadline than the timer call() posts,
        // so the bus thread subscribes before it sends the request.
        setTimer(new Runnable(){ public void run(){ subscribe(result_topic); } }, 0);
        // A one-element array lets the Callable see a result stored after the Callable is created.
        final RPCResult[] failedResult = new RPCResult[1];
        final FutureTask<RPCResult> future = new FutureTask<RPCResult>(new Callable<RPCResult>(){
            public RPCResult call() {
                return invokeCall();
            }
            // Runs when spin sees the result topic or when the call itself failed. It unregisters
            // the future and queues the unsubscribe on the bus thread before returning the failed
            // call's result or the shared acallRPCResult.
            public RPCResult invokeCall(){
                acallFutures.remove(result_topic);
                setTimer(new Runnable(){ public void run(){ unsubscribe(result_topic); } }, 0);
                return failedResult[0] != null ? failedResult[0] : acallRPCResult;
            }
        });
        // The future is registered before the request goes out, so spin() recognizes a result
        // topic that arrives right after the response.
        acallFutures.put(result_topic, future);
        RPCResult result = call(api, args);
        // A failed call resolves the future at once with that error result.
        if(result.error != null){
            failedResult[0] = result;
            future.run();
        }
        return future;
    }
}
