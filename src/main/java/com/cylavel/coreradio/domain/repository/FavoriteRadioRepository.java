/*
 * Declares storage for favorite radio rows: create or update, delete, read all, and look up by id.
 */
package com.cylavel.coreradio.domain.repository;

import com.cylavel.coreradio.domain.FavoriteRadio;

import java.util.List;

public interface FavoriteRadioRepository {

    int createOrUpdate(FavoriteRadio favoriteRadio);

    int delete(FavoriteRadio favoriteRadio);

    List<FavoriteRadio> getAll();

    FavoriteRadio getById(Long id);
}
