/*
 * Declares storage for played radio rows: save, delete or look up by id, and list by last play.
 */
package com.cylavel.coreradio.domain.repository;

import com.cylavel.coreradio.domain.HistoryRadio;

import java.util.List;

public interface HistoryRadioRepository {

    int createOrUpdate(HistoryRadio historyRadio);

    int deleteById(long id);

    HistoryRadio getById(long historyRadioId);

    List<HistoryRadio> getByLastTimePlayed();
}
