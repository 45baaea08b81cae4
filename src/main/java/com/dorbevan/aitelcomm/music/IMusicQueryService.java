/*
 * Defines a Binder contract of 31 void calls, together with the marshalling code for both ends of
 * it. A caller gets an IMusicQueryService through Stub.asInterface. Inside the owning process that
 * returns the Stub object itself. In any other process it returns a Proxy, which packs each
 * argument into a Parcel, sends it under a fixed transaction code and rethrows any exception the
 * reply carries. The receiving Stub checks the interface token, unpacks the arguments in the same
 * order under the same code, calls the abstract method a concrete subclass supplies, and replies
 * with a success marker. No method returns data directly: results must travel through a callback
 * binder passed as an argument, and four calls (7, 8, 24, 30) carry none.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Channel;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

/**
 * Binder interface of MusicQueryService (music, album and QPlay queries for other processes).
 * Transaction codes 1..31 follow the order below; results come back through the callbacks.
 */
public interface IMusicQueryService extends IInterface {
    /**
     * Interface token used on every path. begin() writes it at the head of each request,
     * enforceInterface checks it before any argument is read, attachInterface registers the Stub
     * under it, and INTERFACE_TRANSACTION replies with it. Both processes must hold the identical
     * string. On a mismatch enforceInterface throws SecurityException and no method runs.
     */
    String DESCRIPTOR = "com.dorbevan.aitelcomm.music.IMusicQueryService";

    /**
     * Transaction 1. The Channel is sent behind a presence int, so null is allowed and arrives as
     * null. The callback is sent as a binder, or as a null binder when none is given.
     */
    void queryChannelMusic(Channel channel, int sourceIndex, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 2. Keyword uses the same presence-marker encoding as Channel in transaction 1.
     */
    void subscribeKeyword(Keyword keyword, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 3, the first call whose callback is an AlbumQueryCallback. The Stub must decode
     * this binder with AlbumQueryStub, not with the MusicQueryCallback stub, or it wraps it as the
     * wrong callback type.
     */
    void queryAlbumDetail(long id, int offset, int count, AlbumQueryCallback callback) throws RemoteException;

    void searchByKeyword(Keyword keyword, AlbumQueryCallback callback) throws RemoteException;

    void playAlbum(AlbumInfo albumInfo, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 6. Each array is written with its length first, so a null array arrives as null
     * and an empty one as empty. The two arrays are sent independently, and nothing here checks
     * that their lengths match.
     */
    void updateMusicStatus(int type, String[] section, long[] exec, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 7 has no callback, so all the caller learns is whether the remote side threw.
     */
    void playMusic(MusicInfo musicInfo) throws RemoteException;

    /**
     * Transaction 8 is the only call with two Parcelables. Each has its own presence marker, so
     * either may be null independently of the other.
     */
    void addMusicToChannel(Channel channel, int sourceIndex, MusicInfo musicInfo) throws RemoteException;

    void getMusicByName(String name, int offset, int count, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 10 sends only the paging values and the callback, with no identifier.
     */
    void queryChannelAlbums(int offset, int count, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 11 has the same field layout as transaction 3 but takes a MusicQueryCallback.
     * The two Stub cases differ only in which stub decodes the binder.
     */
    void queryMusicDetail(long id, int offset, int count, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 12 sends five scalars in this order and then the callback. searchAlbum (17)
     * shares the first four but has no count and uses the other callback type.
     */
    void searchMusic(int categoryId, String tag, int calcDimen, int page, int count, AlbumQueryCallback callback) throws RemoteException;

    void queryTag(String name, int page, AlbumQueryCallback callback) throws RemoteException;

    void addMusicListener(AlbumQueryCallback callback) throws RemoteException;

    void queryTagList(String name, int page, MusicQueryCallback callback) throws RemoteException;

    void queryArtistAlbums(String artistId, String orderBy, MusicQueryCallback callback) throws RemoteException;

    void searchAlbum(int categoryId, String tag, int calcDimen, int page, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transactions 18, 19, 20 and 25 start with a boolean sent as an int, 1 for true and 0 for
     * false. The Stub reads any nonzero value as true.
     */
    void searchWithFlags(boolean isFromUser, String parentId, int pageIndex, int count, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 19. eliminate is written before index, and case 19 reads them in that same
     * order.
     */
    void removeSearchResult(boolean isFromUser, String artistId, int eliminate, int index, MusicQueryCallback callback) throws RemoteException;

    void querySongs(boolean isFromUser, String parentId, MusicQueryCallback callback) throws RemoteException;

    void queryRecommend(String parentId, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 22 sends a long, a string and an int before the callback.
     */
    void queryPlaylist(long id, String source, int eliminate, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 23 uses the same string, int, int layout as getMusicByName, but with an
     * AlbumQueryCallback.
     */
    void searchMusicByName(String name, int dimen, int count, AlbumQueryCallback callback) throws RemoteException;

    /**
     * Transaction 24 sends a string, a long, an int and two longs in exactly this order, with no
     * callback. The Stub must read the same widths, because reading an int where a long was
     * written shifts every later field.
     */
    void reportPlayProgress(String entityClassName, long m, int n, long l, long l1) throws RemoteException;

    void setRepeat(boolean isFromUser, MusicQueryCallback callback) throws RemoteException;

    /**
     * Transaction 26 is the only call that takes a QPlayLoginCallback.
     */
    void setLoopListener(boolean isFromUser, QPlayLoginCallback callback) throws RemoteException;

    /**
     * Transaction 27 sends two booleans, willPlay before fromUser. Swapping the order in either
     * the Proxy or the Stub would silently exchange their meanings.
     */
    void setPlayerState(boolean willPlay, boolean fromUser, QPlayConnectingCallback listener) throws RemoteException;

    /**
     * Transactions 28 and 29 each carry nothing but the listener's binder.
     */
    void addPlayerListener(QPlayConnectingCallback listener) throws RemoteException;

    void removePlayerListener(QPlayConnectingCallback listener) throws RemoteException;

    void setShuffle(boolean fromUser) throws RemoteException;

    /**
     * Transaction 31, the highest code. Adding a method means widening the range test in
     * onTransact, which hands any code above 31 to Binder's default handling.
     */
    void removeChannelMusic(Channel channel, int sourceIndex, MusicQueryCallback callback) throws RemoteException;

    /**
     * Receiving end of the contract. A concrete service extends this class and implements the 31
     * methods. Binder delivers each incoming call to onTransact, which decodes it.
     */
    abstract class Stub extends Binder implements IMusicQueryService {
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and asInterface can skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder from the service into a callable interface. A null binder yields null, so
         * callers must check the result before using it.
         */
        public static IMusicQueryService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached under this
            // descriptor. Calls then go straight to the Java object, and Parcelable arguments are
            // passed by reference instead of being copied.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            // Any other binder gets a new Proxy on every call; nothing is cached.
            return iface instanceof IMusicQueryService ? (IMusicQueryService) iface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // Returning this lets the Stub itself be written into a Parcel as the service's
            // binder.
            return this;
        }

        /**
         * Runs on a Binder thread of the receiving process for each incoming transaction. data
         * holds the interface token and then the arguments in the order the Proxy wrote them.
         * reply is filled in for the caller's send().
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's request for the interface name. It is answered before
            // enforceInterface because such a request carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..31 do not belong to this interface. Binder's default handles the
            // system codes and returns false for unknown ones.
            if (code < 1 || code > 31) {
                return super.onTransact(code, data, reply, flags);
            }
            // Must run first. It consumes the token written by writeInterfaceToken, so the next
            // read lines up with the first argument. A wrong token throws SecurityException before
            // any method is called.
            data.enforceInterface(DESCRIPTOR);
            // Each case reads the fields in the exact order and width that the Proxy method with
            // the same code writes them. It then calls the abstract method on this thread, and the
            // caller stays blocked until that method returns.
            switch (code) {
                case 1: {
                    Channel channel = get(data, Channel.CREATOR);
                    int sourceIndex = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    queryChannelMusic(channel, sourceIndex, callback);
                    break;
                }
                case 2: {
                    Keyword keyword = get(data, Keyword.CREATOR);
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    subscribeKeyword(keyword, callback);
                    break;
                }
                case 3: {
                    long id = data.readLong();
                    int offset = data.readInt();
                    int count = data.readInt();
                    AlbumQueryCallback callback = AlbumQueryCallback.AlbumQueryStub.asInterface(data.readStrongBinder());
                    queryAlbumDetail(id, offset, count, callback);
                    break;
                }
                case 4: {
                    Keyword keyword = get(data, Keyword.CREATOR);
                    AlbumQueryCallback callback = AlbumQueryCallback.AlbumQueryStub.asInterface(data.readStrongBinder());
                    searchByKeyword(keyword, callback);
                    break;
                }
                case 5: {
                    AlbumInfo albumInfo = get(data, AlbumInfo.CREATOR);
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    playAlbum(albumInfo, callback);
                    break;
                }
                // createStringArray and createLongArray return null when the Proxy wrote a null
                // array, so the implementation must accept null for section and exec.
                case 6: {
                    int type = data.readInt();
                    String[] section = data.createStringArray();
                    long[] exec = data.createLongArray();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    updateMusicStatus(type, section, exec, callback);
                    break;
                }
                case 7: {
                    MusicInfo musicInfo = get(data, MusicInfo.CREATOR);
                    playMusic(musicInfo);
                    break;
                }
                // Worked example: Proxy.addMusicToChannel(ch, 2, null) writes the token, 1, ch's
                // fields, 2, then 0. Here get reads 1 and rebuilds the Channel, readInt gives 2,
                // and get reads 0 and returns a null MusicInfo.
                case 8: {
                    Channel channel = get(data, Channel.CREATOR);
                    int sourceIndex = data.readInt();
                    MusicInfo musicInfo = get(data, MusicInfo.CREATOR);
                    addMusicToChannel(channel, sourceIndex, musicInfo);
                    break;
                }
                case 9: {
                    String name = data.readString();
                    int offset = data.readInt();
                    int count = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    getMusicByName(name, offset, count, callback);
                    break;
                }
                case 10: {
                    int offset = data.readInt();
                    int count = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    queryChannelAlbums(offset, count, callback);
                    break;
                }
                case 11: {
                    long id = data.readLong();
                    int offset = data.readInt();
                    int count = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    queryMusicDetail(id, offset, count, callback);
                    break;
                }
                case 12: {
                    int categoryId = data.readInt();
                    String tag = data.readString();
                    int calcDimen = data.readInt();
                    int page = data.readInt();
                    int count = data.readInt();
                    AlbumQueryCallback callback = AlbumQueryCallback.AlbumQueryStub.asInterface(data.readStrongBinder());
                    searchMusic(categoryId, tag, calcDimen, page, count, callback);
                    break;
                }
                case 13: {
                    String name = data.readString();
                    int page = data.readInt();
                    AlbumQueryCallback callback = AlbumQueryCallback.AlbumQueryStub.asInterface(data.readStrongBinder());
                    queryTag(name, page, callback);
                    break;
                }
                // The only argument is the binder, so this case reads nothing before
                // readStrongBinder.
                case 14: {
                    AlbumQueryCallback callback = AlbumQueryCallback.AlbumQueryStub.asInterface(data.readStrongBinder());
                    addMusicListener(callback);
                    break;
                }
                case 15: {
                    String name = data.readString();
                    int page = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    queryTagList(name, page, callback);
                    break;
                }
                case 16: {
                    String artistId = data.readString();
                    String orderBy = data.readString();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    queryArtistAlbums(artistId, orderBy, callback);
                    break;
                }
                case 17: {
                    int categoryId = data.readInt();
                    String tag = data.readString();
                    int calcDimen = data.readInt();
                    int page = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    searchAlbum(categoryId, tag, calcDimen, page, callback);
                    break;
                }
                case 18: {
                    boolean isFromUser = data.readInt() != 0;
                    String parentId = data.readString();
                    int pageIndex = data.readInt();
                    int count = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    searchWithFlags(isFromUser, parentId, pageIndex, count, callback);
                    break;
                }
                case 19: {
                    boolean isFromUser = data.readInt() != 0;
                    String artistId = data.readString();
                    int eliminate = data.readInt();
                    int index = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    removeSearchResult(isFromUser, artistId, eliminate, index, callback);
                    break;
                }
                case 20: {
                    boolean isFromUser = data.readInt() != 0;
                    String parentId = data.readString();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    querySongs(isFromUser, parentId, callback);
                    break;
                }
                case 21: {
                    String parentId = data.readString();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    queryRecommend(parentId, callback);
                    break;
                }
                case 22: {
                    long id = data.readLong();
                    String source = data.readString();
                    int eliminate = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    queryPlaylist(id, source, eliminate, callback);
                    break;
                }
                case 23: {
                    String name = data.readString();
                    int dimen = data.readInt();
                    int count = data.readInt();
                    AlbumQueryCallback callback = AlbumQueryCallback.AlbumQueryStub.asInterface(data.readStrongBinder());
                    searchMusicByName(name, dimen, count, callback);
                    break;
                }
                // The reads are string, long, int, long, long, matching the Proxy's writes one for
                // one. Any mismatch misreads every later value.
                case 24: {
                    String entityClassName = data.readString();
                    long m = data.readLong();
                    int n = data.readInt();
                    long l = data.readLong();
                    long l1 = data.readLong();
                    reportPlayProgress(entityClassName, m, n, l, l1);
                    break;
                }
                case 25: {
                    boolean isFromUser = data.readInt() != 0;
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    setRepeat(isFromUser, callback);
                    break;
                }
                case 26: {
                    boolean isFromUser = data.readInt() != 0;
                    QPlayLoginCallback callback = QPlayLoginCallback.QPlayLoginStub.asInterface(data.readStrongBinder());
                    setLoopListener(isFromUser, callback);
                    break;
                }
                // willPlay is read first because the Proxy writes it first.
                case 27: {
                    boolean willPlay = data.readInt() != 0;
                    boolean fromUser = data.readInt() != 0;
                    QPlayConnectingCallback listener = QPlayConnectingCallback.QPlayConnectingStub.asInterface(data.readStrongBinder());
                    setPlayerState(willPlay, fromUser, listener);
                    break;
                }
                case 28: {
                    QPlayConnectingCallback listener = QPlayConnectingCallback.QPlayConnectingStub.asInterface(data.readStrongBinder());
                    addPlayerListener(listener);
                    break;
                }
                case 29: {
                    QPlayConnectingCallback listener = QPlayConnectingCallback.QPlayConnectingStub.asInterface(data.readStrongBinder());
                    removePlayerListener(listener);
                    break;
                }
                case 30: {
                    boolean fromUser = data.readInt() != 0;
                    setShuffle(fromUser);
                    break;
                }
                case 31: {
                    Channel channel = get(data, Channel.CREATOR);
                    int sourceIndex = data.readInt();
                    MusicQueryCallback callback = MusicQueryCallback.Stub.asInterface(data.readStrongBinder());
                    removeChannelMusic(channel, sourceIndex, callback);
                    break;
                }
            }
            // Marks the reply as successful, so the Proxy's readException returns without
            // throwing. This line is reached only if the implementation returned normally. Even
            // void calls need it, because the Proxy always reads a reply.
            reply.writeNoException();
            return true;
        }

        /**
         * Reads the presence int written by Proxy.put. Zero means null; any other value means the
         * object's fields follow and the creator rebuilds it. The creator must consume exactly
         * what writeToParcel wrote, or every later argument is read from the wrong offset.
         */
        private static <T> T get(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        /**
         * Sending end, used when the service lives in another process. Each method builds a
         * request Parcel, writes the arguments, and blocks in send until the Stub replies. Its
         * only state is the remote binder.
         */
        private static class Proxy implements IMusicQueryService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing a Proxy on over Binder passes the
                // service's own binder, not a new object.
                return remote;
            }

            /**
             * Every request starts with the token that the Stub's enforceInterface checks. The
             * Parcel obtained here is recycled by send, so the caller owns it only until then.
             */
            private static Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Writes the presence marker that Stub.get reads: 1 followed by the object's fields,
             * or 0 alone for null. Flags are 0, so writeToParcel is not told the value is a return
             * value.
             */
            private static void put(Parcel data, Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Makes a synchronous two-way call and frees both parcels whatever the outcome. data
             * must not be touched after this call.
             */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the call blocking. It returns once the Stub's onTransact has
                    // finished and filled the reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows, on this thread, any exception the remote side recorded in the
                    // reply. A reply written with writeNoException passes without throwing.
                    reply.readException();
                } finally {
                    // Recycling in the finally block returns both parcels to the pool even when
                    // transact throws RemoteException, for example because the remote process
                    // died.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryChannelMusic(Channel channel, int sourceIndex, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                // Channel first, then sourceIndex, then the callback: the order case 1 reads them.
                put(data, channel);
                data.writeInt(sourceIndex);
                // A null callback is still written, as a null binder, so the Stub reads the same
                // number of fields either way.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(1, data);
            }

            @Override
            public void subscribeKeyword(Keyword keyword, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                put(data, keyword);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(2, data);
            }

            @Override
            public void queryAlbumDetail(long id, int offset, int count, AlbumQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeLong(id);
                data.writeInt(offset);
                data.writeInt(count);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(3, data);
            }

            @Override
            public void searchByKeyword(Keyword keyword, AlbumQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                put(data, keyword);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(4, data);
            }

            @Override
            public void playAlbum(AlbumInfo albumInfo, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                put(data, albumInfo);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(5, data);
            }

            @Override
            public void updateMusicStatus(int type, String[] section, long[] exec, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // writeStringArray writes the length first, or -1 for null, which is how case 6
                // gets null back.
                data.writeStringArray(section);
                data.writeLongArray(exec);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(6, data);
            }

            @Override
            public void playMusic(MusicInfo musicInfo) throws RemoteException {
                Parcel data = begin();
                put(data, musicInfo);
                // The empty reply is still awaited, so this blocks until the implementation
                // finishes.
                send(7, data);
            }

            @Override
            public void addMusicToChannel(Channel channel, int sourceIndex, MusicInfo musicInfo) throws RemoteException {
                Parcel data = begin();
                put(data, channel);
                data.writeInt(sourceIndex);
                // The second presence marker lets musicInfo be null independently of channel.
                put(data, musicInfo);
                send(8, data);
            }

            @Override
            public void getMusicByName(String name, int offset, int count, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(name);
                data.writeInt(offset);
                data.writeInt(count);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(9, data);
            }

            @Override
            public void queryChannelAlbums(int offset, int count, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(offset);
                data.writeInt(count);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(10, data);
            }

            @Override
            public void queryMusicDetail(long id, int offset, int count, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeLong(id);
                data.writeInt(offset);
                data.writeInt(count);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(11, data);
            }

            @Override
            public void searchMusic(int categoryId, String tag, int calcDimen, int page, int count, AlbumQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(categoryId);
                data.writeString(tag);
                data.writeInt(calcDimen);
                data.writeInt(page);
                data.writeInt(count);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(12, data);
            }

            @Override
            public void queryTag(String name, int page, AlbumQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(name);
                data.writeInt(page);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(13, data);
            }

            @Override
            public void addMusicListener(AlbumQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(14, data);
            }

            @Override
            public void queryTagList(String name, int page, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(name);
                data.writeInt(page);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(15, data);
            }

            @Override
            public void queryArtistAlbums(String artistId, String orderBy, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(artistId);
                data.writeString(orderBy);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(16, data);
            }

            @Override
            public void searchAlbum(int categoryId, String tag, int calcDimen, int page, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(categoryId);
                data.writeString(tag);
                data.writeInt(calcDimen);
                data.writeInt(page);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(17, data);
            }

            @Override
            public void searchWithFlags(boolean isFromUser, String parentId, int pageIndex, int count, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                // Booleans are sent as 1 or 0 because the Stub reads an int and tests it for
                // nonzero.
                data.writeInt(isFromUser ? 1 : 0);
                data.writeString(parentId);
                data.writeInt(pageIndex);
                data.writeInt(count);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(18, data);
            }

            @Override
            public void removeSearchResult(boolean isFromUser, String artistId, int eliminate, int index, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(isFromUser ? 1 : 0);
                data.writeString(artistId);
                data.writeInt(eliminate);
                data.writeInt(index);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(19, data);
            }

            @Override
            public void querySongs(boolean isFromUser, String parentId, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(isFromUser ? 1 : 0);
                data.writeString(parentId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(20, data);
            }

            @Override
            public void queryRecommend(String parentId, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(parentId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(21, data);
            }

            @Override
            public void queryPlaylist(long id, String source, int eliminate, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeLong(id);
                data.writeString(source);
                data.writeInt(eliminate);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(22, data);
            }

            @Override
            public void searchMusicByName(String name, int dimen, int count, AlbumQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(name);
                data.writeInt(dimen);
                data.writeInt(count);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(23, data);
            }

            @Override
            public void reportPlayProgress(String entityClassName, long m, int n, long l, long l1) throws RemoteException {
                Parcel data = begin();
                // The field order here must mirror case 24: string, long, int, long, long.
                data.writeString(entityClassName);
                data.writeLong(m);
                data.writeInt(n);
                data.writeLong(l);
                data.writeLong(l1);
                send(24, data);
            }

            @Override
            public void setRepeat(boolean isFromUser, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(isFromUser ? 1 : 0);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(25, data);
            }

            @Override
            public void setLoopListener(boolean isFromUser, QPlayLoginCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(isFromUser ? 1 : 0);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(26, data);
            }

            @Override
            public void setPlayerState(boolean willPlay, boolean fromUser, QPlayConnectingCallback listener) throws RemoteException {
                Parcel data = begin();
                // willPlay precedes fromUser, matching the two reads in case 27.
                data.writeInt(willPlay ? 1 : 0);
                data.writeInt(fromUser ? 1 : 0);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                send(27, data);
            }

            @Override
            public void addPlayerListener(QPlayConnectingCallback listener) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                send(28, data);
            }

            @Override
            public void removePlayerListener(QPlayConnectingCallback listener) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                send(29, data);
            }

            @Override
            public void setShuffle(boolean fromUser) throws RemoteException {
                Parcel data = begin();
                data.writeInt(fromUser ? 1 : 0);
                send(30, data);
            }

            @Override
            public void removeChannelMusic(Channel channel, int sourceIndex, MusicQueryCallback callback) throws RemoteException {
                Parcel data = begin();
                put(data, channel);
                data.writeInt(sourceIndex);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // Code 31 is the upper bound that onTransact accepts.
                send(31, data);
            }
        }
    }
}
