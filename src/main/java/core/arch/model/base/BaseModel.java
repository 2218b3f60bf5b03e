package core.arch.model.base;

import app.mvvm.Module;

/**
 * Marker for a data-source module that ModuleRegistry can hand to a view model.
 */
public interface BaseModel extends Module {
}
