package mt.share;

/**
 * The share module's data-binding mapper. The module binds no layout through data binding, so
 * its lookups are those of the base adapters: none.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
