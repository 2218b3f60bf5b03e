package app.mvvm;

/**
 * Marker for a data module (repository, service) that ModuleRegistry can register and hand out.
 */
public interface Module {
}
