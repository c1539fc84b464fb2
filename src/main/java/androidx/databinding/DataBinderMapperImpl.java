package androidx.databinding;

/**
 * The application's binder mapper that DataBindingUtil loads by this name, as the databinding
 * compiler generates it: it merges the mapper of the module that has binding layouts, which adds
 * the mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.bi.minivideo.main.DataBinderMapperImpl());
  }
}
