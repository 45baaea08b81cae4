/*
 * Contract for persisting a whole play list in one call.
 */
package com.dorbevan.data.source;

import com.dorbevan.common.db.model.MusicList;

import java.util.List;

/**
 * The saved play list.
 */
public interface MusicListSource {

    void saveAll(List<MusicList> musicLists);
}
