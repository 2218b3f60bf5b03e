package d.j.a;

/**
 * The data-binding mapper of a library module, under its obfuscated name. The module binds no
 * layout through data binding, so its lookups are those of the base adapters: none.
 */
public class c_2 extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
