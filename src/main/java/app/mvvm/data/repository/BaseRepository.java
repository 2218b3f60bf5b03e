package app.mvvm.data.repository;

import app.mvvm.Module;

/**
 * Marker for a repository module.
 */
public interface BaseRepository extends Module {
}
