/*
 * Caches player names, ratings, statuses, full avatars and thumbnails in size-limited TimedCaches,
 * and tells each registered PlayerListener when a value is stored. Reading an unknown id returns
 * that cache's default and starts one fetch. Names, ratings and statuses are requested by sending
 * a "p" array through the MultiplayerServer, and images are downloaded over HTTP from the client's
 * host in an AsyncTask. Server replies come back through onMessage, which parses "p" arrays and
 * PlayerInfo list entries and puts their values, and each put fires the listeners. An imgupdate
 * message forces both image caches to fetch again.
 */
package com.zallevia.mpclient.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.log.ClientLog;
import com.galvotix.cache.LongKeyMap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerDataCache implements MessageListener {

    public PlayerDataCache(MultiplayerServer client) {
        this.client = client;
    }
    /**
     * Supplies the host for image URLs and sends the requests for names, ratings and statuses.
     */
    final MultiplayerServer client;

    /**
     * Copy-on-write, so each onStore loop walks a snapshot even if a listener is added or removed
     * during a callback.
     */
    final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();

    /**
     * Each cache's clear fires onEvict for its entries and drops the pending marks, so the next
     * get of any id fetches again.
     */
    public void clearAll() {
        fullImages.clear();
        thumbnails.clear();
        names.clear();
        ratings.clear();
        statuses.clear();
    }

    /**
     * Downloads one image off the UI thread; onPostExecute then runs on the UI thread and puts the
     * bitmap into the target cache, which notifies the listeners.
     */
    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        private final long playerId;
        private final TimedCache<Bitmap> target;

        public ImageLoadTask(long playerId, TimedCache<Bitmap> target) {
            this.playerId = playerId;
            this.target = target;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            return fetchBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            store(bitmap);
        }

        protected Bitmap fetchBitmap(String... urls) {
            return PlayerDataCache.downloadBitmap(urls[0]);
        }

        protected void store(Bitmap bitmap) {
            // A cancelled task or a failed download (null bitmap) stores nothing, so the id keeps
            // its pending mark and is not fetched again until imgupdate forces it or the cache is
            // cleared.
            Bitmap result = isCancelled() ? null : bitmap;
            if (result != null) {
                target.put(playerId, result);
            }
        }
    }

    /**
     * Returns null while an unknown name is being requested.
     */
    public String getName(long id) {
        return names.get(id);
    }

    /**
     * An unknown rating reads as the default -1 until the server's reply is stored.
     */
    public int getRating(long id) {
        return ratings.get(id);
    }

    public Bitmap getFullImage(long id) {
        return fullImages.get(id);
    }

    public Bitmap getThumbnail(long id) {
        return thumbnails.get(id);
    }

    /**
     * Unlike getThumbnail, this checks only stored values and never starts a download.
     */
    public boolean hasThumbnail(long id) {
        return thumbnails.contains(id);
    }

    /**
     * Unknown players read as OFFLINE until their status arrives.
     */
    public Enums.PlayerStatus getStatus(long id) {
        return statuses.get(id);
    }

    public void addListener(PlayerListener listener) {
        // The contains check keeps a listener from being registered, and so notified, twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Bounded per-player value store; a missing value is requested once and
     * the default value is returned until it arrives.
     */
    abstract class TimedCache<E> {

        public TimedCache(int capacity, E defaultValue) {
            this.capacity = capacity;
            this.defaultValue = defaultValue;
        }
        private final LongKeyMap<E> values = new LongKeyMap<E>();
        /**
         * Marks ids whose fetch has started but whose value is not stored yet; put clears the
         * mark, and without it every get of a missing id would send another request.
         */
        private final LongKeyMap<Boolean> valid = new LongKeyMap<Boolean>();
        /**
         * Ids in the order they were last stored, oldest first; eviction takes the head.
         */
        private final ArrayList<Long> order = new ArrayList<Long>();
        private final int capacity;
        private final E defaultValue;

        /**
         * A null value is ignored, so it neither clears a pending mark nor replaces a stored
         * value.
         */
        public synchronized void put(long id, E data) {
            if (data != null) {
                valid.remove(id);
                // A refreshed id moves to the end of the order list, so each id appears in it once.
                order.remove(Long.valueOf(id));
                order.add(id);
                // The size is checked before the new value goes in, so the map can hold capacity +
                // 1 entries: with capacity 10, the eleventh new id is stored without eviction and
                // the twelfth evicts the oldest.
                if (values.size() > capacity) {
                    long first = order.remove(0);
                    // Dropping the evicted id's mark lets a later get fetch it again.
                    valid.remove(first);
                    E removedvalue = values.remove(first);
                    onEvict(first, removedvalue);
                }
                values.put(id, data);
                // Listeners are called while this cache's lock is held.
                onStore(id, data);
                ClientLog.info("Drive: player " + id + ", data " + data);
            }
        }

        public abstract void onStore(long id, E value);

        public abstract void fetch(long id);

        public void onEvict(long id, E value) {
        }

        /**
         * A miss returns the default and starts at most one fetch per id until a value is stored,
         * evicted or cleared; fetch runs under this cache's lock.
         */
        public synchronized E get(long id) {
            E d = values.get(id);
            if (d == null) {
                ensureLoaded(id);
                d = defaultValue;
            }
            return d;
        }

        private void requestLoad(long id, boolean force) {
            // force skips the pending mark; onMessage uses it for imgupdate to fetch an image that
            // is already stored or requested.
            if (force || !valid.containsKey(id)) {
                valid.put(id, true);
                fetch(id);
            }
        }

        private void ensureLoaded(long id) {
            requestLoad(id, false);
        }

        public synchronized boolean contains(long id) {
            return values.containsKey(id);
        }

        public synchronized void clear() {
            // onEvict is called for every stored value before the maps are emptied.
            for (long i : values.keys()) {
                onEvict(i, values.get(i));
            }
            values.clear();
            valid.clear();
            order.clear();
        }
    }
    final TimedCache<Bitmap> fullImages = new TimedCache<Bitmap>(10, null) {

        @Override
        public void fetch(long id) {
            // Full-size image from the img path of the HTTP server port on the client's host; the
            // stored bitmap goes to updatePlayerAvatar.
            String url = "http://" + client.getHost() + ":" + MPConfig.PORT_HTTP_SERVER + "/img/" + id;
            new ImageLoadTask(id, fullImages).execute(url);
        }

        @Override
        public void onStore(long id, Bitmap value) {
            for (PlayerListener listener : listeners) {
                listener.updatePlayerAvatar(id, value);
            }
        }

        @Override
        public void onEvict(long id, Bitmap value) {
            super.onEvict(id, value);
        }
    };
    final TimedCache<Bitmap> thumbnails = new TimedCache<Bitmap>(120, null) {

        @Override
        public void fetch(long id) {
            // Thumbnails come from the imgsmall path and go to updatePlayerIcon; this cache keeps
            // about 120 entries against 10 for full images.
            String url = "http://" + client.getHost() + ":" + MPConfig.PORT_HTTP_SERVER + "/imgsmall/" + id;
            new ImageLoadTask(id, thumbnails).execute(url);
        }

        @Override
        public void onStore(long id, Bitmap value) {
            for (PlayerListener listener : listeners) {
                listener.updatePlayerIcon(id, value);
            }
        }

        @Override
        public void onEvict(long id, Bitmap value) {
            super.onEvict(id, value);
        }
    };
    private final TimedCache<Enums.PlayerStatus> statuses = new TimedCache<Enums.PlayerStatus>(300, Enums.PlayerStatus.OFFLINE) {

        @Override
        public void fetch(long id) {
            // Statuses, ratings and names are requested as a p array with gstatus, grat or gname
            // and the id; onMessage stores the reply.
            client.sendArray(new String[]{"p", "gstatus", "" + id});
        }

        @Override
        public void onStore(long id, Enums.PlayerStatus value) {
            for (PlayerListener listener : listeners) {
                listener.updatePlayerStatus(id, value);
            }
        }
    };
    private final TimedCache<Integer> ratings = new TimedCache<Integer>(300, -1) {

        @Override
        public void fetch(long id) {
            client.sendArray(new String[]{"p", "grat", "" + id});
        }

        @Override
        public void onStore(long id, Integer value) {
            for (PlayerListener listener : listeners) {
                listener.updatePlayerValue(id, value);
            }
        }
    };
    private final TimedCache<String> names = new TimedCache<String>(300, null) {

        @Override
        public void fetch(long id) {
            client.sendArray(new String[]{"p", "gname", "" + id});
        }

        @Override
        public void onStore(long id, String value) {
            for (PlayerListener listener : listeners) {
                listener.updatePlayerName(id, value);
            }
        }
    };

    /**
     * Returns the decoded bitmap, or null when connecting, reading or decoding fails;
     * BitmapFactory.decodeStream also gives null for data it cannot decode.
     */
    static Bitmap downloadBitmap(String url) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Asks for an uncompressed body so the stream can be decoded as it is.
            connection.setRequestProperty("Accept-Encoding", "identity");
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(connection.getInputStream());
                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                Log.w("ImageDownloader", "Error while retrieving bitmap from " + url + ": " + e.toString());
            } finally {
                // Runs before the return value is handed back, on success and failure alike.
                connection.disconnect();
                if (inputStream != null) {
                    // An IOException from close goes to the outer catch, so null is returned even
                    // after a successful decode.
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            // Bad URL, failed connection setup or failed close: no image.
        }
        return null;
    }

    @Override
    public void onMessage(Object message) {
        // Handles p arrays of the forms ra id rating, n id name, st id status-number and imgupdate
        // id; a non-numeric id or number throws NumberFormatException out of this method.
        if (message instanceof String[]) {
            String[] p = (String[]) message;
            if (p[0].equals("p")) {
                if (p[1].equals("ra")) {
                    long id = Long.valueOf(p[2]);
                    int data = Integer.valueOf(p[3]);
                    ratings.put(id, data);
                }
                if (p[1].equals("n")) {
                    long id = Long.valueOf(p[2]);
                    String data = p[3];
                    names.put(id, data);
                }
                if (p[1].equals("st")) {
                    long id = Long.valueOf(p[2]);
                    // If byInt gives null for the number, the status is dropped.
                    Enums.PlayerStatus data = Enums.PlayerStatus.byInt(Integer.valueOf(p[3]));
                    if (data != null) {
                        statuses.put(id, data);
                    }
                }
                if (p[1].equals("imgupdate")) {
                    long id = Long.valueOf(p[2]);
                    // Both image sizes are fetched again even if a request is pending; the old
                    // bitmaps stay until the new ones are stored.
                    fullImages.requestLoad(id, true);
                    thumbnails.requestLoad(id, true);
                }
            }
        }
        // A player list entry carries a name and a rating, so both caches are filled without a
        // request; a null name is ignored by put.
        if (message instanceof ListEntryPkg3) {
            ListEntryPkg3 pkg = (ListEntryPkg3) message;
            if (pkg.entry instanceof PlayerInfo) {
                PlayerInfo info = (PlayerInfo) pkg.entry;
                names.put(info.mPlayerId, info.mPlayerName);
                ratings.put(info.mPlayerId, info.mRating);
            }
        }
    }
}
