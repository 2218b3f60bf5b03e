package push.target;

/**
 * Has no methods; PushTargetManager stores its token fetchers under this type.
 */
public interface PushTarget {
}
