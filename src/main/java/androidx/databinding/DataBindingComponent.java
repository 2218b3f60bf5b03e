package androidx.databinding;

/**
 * The app's binding component, which the data-binding processor generates (it does not run here).
 * The app declares no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
