package app.trace;

/**
 * Deprecated marker with no methods, so implementing it adds no behaviour.
 */
@Deprecated
public interface LegacyMarker {
  // No interface methods.
}
