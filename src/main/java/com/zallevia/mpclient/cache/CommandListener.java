/*
 * Callbacks for command events: a selected position, a start, an index move and a ranged update
 * with a message.
 */
package com.zallevia.mpclient.cache;

public interface CommandListener {

    void onSelect(int position);

    void onStart();

    void onMove(int oldIndex, int newIndex);

    void onUpdate(int start, int end, int selection, String message);
}
