/*
 * Saves and restores an object's fields marked with the Save annotation into and out of an Android
 * Bundle using reflection. Each field's Bundle key is its declaring class name, then ##, then the
 * field name. This lets restore find exactly what save wrote for the same class. Annotated fields
 * are found per concrete class and cached in a 20-entry LruCache keyed by class name. Both
 * directions branch first on the field's declared type, using typed Bundle calls for primitives,
 * their arrays, String, File, ArrayList and SparseArray. For any other type they fall back to
 * whether the runtime value is an ArrayList, Parcelable or Serializable.
 */
package saveme;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.LruCache;
import android.util.SparseArray;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

class SaveMeInner {
    /**
     * Maps a concrete class name to its annotated fields. Once 20 classes are cached, the least
     * recently used entry is evicted and rescanned on its next use. The key ignores the annotation
     * type, so all callers must pass the same annotation; both callers here pass Save.class.
     */
    public LruCache<String, HashSet<Field>> mLruCache = new LruCache<>(20);

    public SaveMeInner() {
    }

    /**
     * Collects fields carrying annotatedClass: every declared field of the concrete class, of any
     * visibility, plus public fields of the class and its supertypes. Non-public fields declared
     * in superclasses are not seen. The method returns null when nothing matches. A public field
     * declared on the class itself appears in both arrays, but the HashSet keeps it once, because
     * Field equality compares declaring class, name and type.
     */
    private <T extends Annotation> HashSet<Field> getAnnotationFields(Object owner, Class<T> annotatedClass) {

        // A cache hit skips both reflective scans below.
        HashSet<Field> rtnFieldSet = mLruCache.get(owner.getClass().getName());
        if (null == rtnFieldSet) {
            Field[] selfFields = owner.getClass().getDeclaredFields();
            for (Field tmp : selfFields) {
                if (tmp.getAnnotation(annotatedClass) != null) {
                    if (null == rtnFieldSet) {
                        rtnFieldSet = new HashSet<>();
                    }
                    // Lets save and restore read and write private or protected fields through
                    // reflection.
                    tmp.setAccessible(true);
                    rtnFieldSet.add(tmp);
                }
            }

            // getFields includes inherited public fields, which is the only way superclass fields
            // are reached here.
            Field[] superFields = owner.getClass().getFields();
            for (Field tmp : superFields) {
                if (tmp.getAnnotation(annotatedClass) != null) {
                    if (null == rtnFieldSet) {
                        rtnFieldSet = new HashSet<>();
                    }
                    rtnFieldSet.add(tmp);
                }
            }
        }
        // Null or empty results are not cached, so a class without annotated fields is scanned
        // again on every save and restore.
        if (null != rtnFieldSet && !rtnFieldSet.isEmpty()) {
            mLruCache.put(owner.getClass().getName(), rtnFieldSet);
        }

        return rtnFieldSet;
    }

    private String getKey(Field field) {
        // For example, field count declared in app.Foo gets the key app.Foo##count. Using the
        // declaring class keeps a superclass field and a subclass field with the same name under
        // separate keys.
        return field.getDeclaringClass().getName() + "##" + field.getName();
    }

    /**
     * Copies a SparseArray into a HashMap so it can be stored as Serializable; null stays null.
     */
    private static HashMap<Integer, Object> toMap(SparseArray array) {
        if (null == array) {
            return null;
        }
        HashMap<Integer, Object> map = new HashMap<>();
        // SparseArray exposes entries by position, so keys and values are read by index i. Each
        // int key is boxed to Integer for the map.
        for (int i = 0; i < array.size(); i++) {
            map.put(array.keyAt(i), array.valueAt(i));
        }
        return map;
    }

    /**
     * Rebuilds a SparseArray from the map written by toMap; any other value is returned as is.
     */
    private static SparseArray toSparseArray(Object value) {
        // A null value casts to a null SparseArray. A value that is neither a Map nor a
        // SparseArray throws ClassCastException here.
        if (!(value instanceof Map)) {
            return (SparseArray) value;
        }
        SparseArray array = new SparseArray();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            // Keys must be Integer, as toMap writes them; any other key type throws
            // ClassCastException.
            array.put((Integer) entry.getKey(), entry.getValue());
        }
        return array;
    }

    /**
     * Looks only at the first type argument of the field's declared generic type, as in
     * ArrayList<Item>. It returns true only when that class directly lists Parcelable among its
     * own interfaces. A class that gets Parcelable from a superclass or a subinterface returns
     * false, and raw or non-generic fields return false. A first argument that is itself
     * parameterized or a type variable is not a Class, so the cast throws ClassCastException.
     */
    public boolean isParcelableGeneric(Field field) {
        Type superType = field.getGenericType();

        if (superType instanceof ParameterizedType) { // 判断获取的类型是否是参数类型
            Type[] params = ((ParameterizedType) superType).getActualTypeArguments();
            if (params.length > 0) {
                Class paramClass;
                if (params[0] instanceof WildcardType) {
                    // For ? extends Item the bound Item is used. A bare ? or ? super Item yields
                    // Object, which has no interfaces, so the result is false.
                    paramClass = (Class) ((WildcardType) params[0]).getUpperBounds()[0];
                } else {
                    paramClass = (Class) params[0];
                }
                Class[] intes = paramClass.getInterfaces();

                if (intes.length > 0) {
                    for (Class inte : intes) {
                        if (inte == Parcelable.class) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same rules as isParcelableGeneric, but looks for Serializable, which also counts when
     * inherited from a superclass.
     */
    public boolean isSerializableGeneric(Field field) {
        Type superType = field.getGenericType();

        if (superType instanceof ParameterizedType) { // 判断获取的类型是否是参数类型

            Type[] params = ((ParameterizedType) superType).getActualTypeArguments();
            if (params.length > 0) {

                Class paramClass;
                if (params[0] instanceof WildcardType) {
                    paramClass = (Class) ((WildcardType) params[0]).getUpperBounds()[0];
                } else {
                    paramClass = (Class) params[0];
                }
                // isAssignableFrom also accepts subtypes, so an element type of String or Integer
                // qualifies, while an unbounded wildcard yields Object, which does not.
                if (Serializable.class.isAssignableFrom(paramClass)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reverse of save: assigns each annotated field from the bundle value under its key. For the
     * same field type, the branch taken must match the one save used. A missing key gives the
     * Bundle default: false or zero for primitives, null for arrays and objects.
     */
    public void restore(Object owner, Bundle bundle) throws IllegalAccessException {
        HashSet<Field> fields = getAnnotationFields(owner, Save.class);
        // Returns without touching the owner when its class has no annotated fields.
        if (null == fields || fields.isEmpty()) {
            return;
        }

        for (Field field : fields) {
            String key = getKey(field);
            // Fetched untyped once for the ArrayList, SparseArray and fallback branches; the typed
            // branches call the typed getters instead.
            Object value = bundle.get(key);

            Class fieldType = field.getType();
            if (fieldType == boolean.class) {
                field.setBoolean(owner, bundle.getBoolean(key));
            } else if (fieldType == boolean[].class) {
                field.set(owner, bundle.getBooleanArray(key));
            } else if (fieldType == byte.class) {
                field.setByte(owner, bundle.getByte(key));
            } else if (fieldType == byte[].class) {
                field.set(owner, bundle.getByteArray(key));
            } else if (fieldType == char.class) {
                field.setChar(owner, bundle.getChar(key));
            } else if (fieldType == char[].class) {
                field.set(owner, bundle.getCharArray(key));
            } else if (fieldType == short.class) {
                field.setShort(owner, bundle.getShort(key));
            } else if (fieldType == short[].class) {
                field.set(owner, bundle.getShortArray(key));
            } else if (fieldType == int.class) {
                field.setInt(owner, bundle.getInt(key));
            } else if (fieldType == int[].class) {
                field.set(owner, bundle.getIntArray(key));
            } else if (fieldType == long.class) {
                field.setLong(owner, bundle.getLong(key));
            } else if (fieldType == long[].class) {
                field.set(owner, bundle.getLongArray(key));
            } else if (fieldType == float.class) {
                field.setFloat(owner, bundle.getFloat(key));
            } else if (fieldType == float[].class) {
                field.set(owner, bundle.getFloatArray(key));
            } else if (fieldType == double.class) {
                field.setDouble(owner, bundle.getDouble(key));
            } else if (fieldType == double[].class) {
                field.set(owner, bundle.getDoubleArray(key));
            } else if (fieldType == String.class) {
                field.set(owner, bundle.getString(key));
            } else if (fieldType == String[].class) {
                field.set(owner, bundle.getStringArray(key));
            } else if (fieldType == File.class) {
                // save stored only the absolute path, so the File is rebuilt from that string. An
                // absent key or a stored null leaves the field null.
                String path = bundle.getString(key);
                if (null == path) {
                    field.set(owner, null);
                } else {
                    field.set(owner, new File(path));
                }
            } else if (fieldType == Parcelable[].class) {
                field.set(owner, bundle.getParcelableArray(key));
            } else if (fieldType == ArrayList.class) {
                // Lists with directly Parcelable elements come back through
                // getParcelableArrayList. Serializable lists were stored with putSerializable, so
                // the raw stored object is assigned.
                if (isParcelableGeneric(field)) {
                    field.set(owner, bundle.getParcelableArrayList(key));
                } else {
                    field.set(owner, value);
                }
            } else if (fieldType == SparseArray.class) {
                if (isParcelableGeneric(field)) {
                    field.set(owner, bundle.getSparseParcelableArray(key));
                } else {
                    // Non-Parcelable SparseArrays were saved as a HashMap built by toMap, and
                    // toSparseArray rebuilds the array from it.
                    field.set(owner, toSparseArray(value));
                }
            } else {
                // For declared types not listed above, such as List or a custom class, the branch
                // follows the runtime type of the stored value.
                if (value instanceof ArrayList) {// 针对 List<T>
                    if (isParcelableGeneric(field)) {
                        field.set(owner, bundle.getParcelableArrayList(key));
                    } else {
                        field.set(owner, value);
                    }
                } else if (value instanceof Parcelable) {
                    field.set(owner, value);
                } else if (value instanceof Serializable) {
                    field.set(owner, value);
                } else if (null != value) {
                    // Any other non-null stored value throws, naming the owner class, the field
                    // and its declared type.
                    throw new RuntimeException(owner.getClass() + "." + field.getName() + " 是" + fieldType + ", SaveMeAPI暂不支持");
                } else {
                    // An absent key or a stored null clears the field.
                    field.set(owner, null);
                }
            }
        }
    }

    /**
     * Writes each annotated field of owner into bundle, choosing the Bundle method by declared
     * type first and by runtime value second. It throws RuntimeException for lists or SparseArrays
     * whose element type is neither Parcelable nor Serializable, and for non-null values of
     * unsupported types. Because HashSet order is unspecified, other fields may already be written
     * when it throws.
     */
    @SuppressWarnings("all")
    public void save(Object owner, Bundle bundle) throws IllegalAccessException {
        HashSet<Field> fields = getAnnotationFields(owner, Save.class);
        if (null == fields || fields.isEmpty()) {
            return;
        }

        for (Field field : fields) {
            String key = getKey(field);
            // Read once for the object branches; the primitive branches read again through typed
            // getters such as getInt.
            Object value = field.get(owner);

            Class fieldType = field.getType();
            if (fieldType == boolean.class) {
                bundle.putBoolean(key, field.getBoolean(owner));
            } else if (fieldType == boolean[].class) {
                bundle.putBooleanArray(key, (boolean[]) field.get(owner));
            } else if (fieldType == byte.class) {
                bundle.putByte(key, field.getByte(owner));
            } else if (fieldType == byte[].class) {
                bundle.putByteArray(key, (byte[]) field.get(owner));
            } else if (fieldType == char.class) {
                bundle.putChar(key, field.getChar(owner));
            } else if (fieldType == char[].class) {
                bundle.putCharArray(key, (char[]) field.get(owner));
            } else if (fieldType == short.class) {
                bundle.putShort(key, field.getShort(owner));
            } else if (fieldType == short[].class) {
                bundle.putShortArray(key, (short[]) field.get(owner));
            } else if (fieldType == int.class) {
                bundle.putInt(key, field.getInt(owner));
            } else if (fieldType == int[].class) {
                bundle.putIntArray(key, (int[]) field.get(owner));
            } else if (fieldType == long.class) {
                bundle.putLong(key, field.getLong(owner));
            } else if (fieldType == long[].class) {
                bundle.putLongArray(key, (long[]) field.get(owner));
            } else if (fieldType == float.class) {
                bundle.putFloat(key, field.getFloat(owner));
            } else if (fieldType == float[].class) {
                bundle.putFloatArray(key, (float[]) field.get(owner));
            } else if (fieldType == double.class) {
                bundle.putDouble(key, field.getDouble(owner));
            } else if (fieldType == double[].class) {
                bundle.putDoubleArray(key, (double[]) field.get(owner));
            } else if (fieldType == String.class) {
                bundle.putString(key, (String) field.get(owner));
            } else if (fieldType == String[].class) {
                bundle.putStringArray(key, (String[]) field.get(owner));
            } else if (fieldType == File.class) {
                // Only the absolute path is stored, so a relative File such as img.png is restored
                // in absolute form.
                bundle.putString(key, null == value ? null : ((File) value).getAbsolutePath());
            } else if (fieldType == Parcelable[].class) {
                bundle.putParcelableArray(key, (Parcelable[]) value);
            } else if (fieldType == ArrayList.class) {
                // The Parcelable check runs first, so an element type that directly implements
                // both Parcelable and Serializable is stored with putParcelableArrayList.
                if (isParcelableGeneric(field)) {
                    bundle.putParcelableArrayList(key, (ArrayList) value);
                } else if (isSerializableGeneric(field)) {
                    bundle.putSerializable(key, (Serializable) value);
                } else {
                    // Throws when the element type neither directly declares Parcelable nor is
                    // Serializable.
                    throw new RuntimeException(owner.getClass() + "." + field.getName() + " 是" + fieldType + ", 泛型类既不是Parcelable也不是Serializable");
                }
            } else if (fieldType == SparseArray.class) {
                if (isParcelableGeneric(field)) {
                    bundle.putSparseParcelableArray(key, (SparseArray) value);
                } else if (isSerializableGeneric(field)) {
                    // Serializable-element arrays are copied into a HashMap by toMap before
                    // putSerializable, and restore converts that map back with toSparseArray.
                    bundle.putSerializable(key, toMap((SparseArray) value));
                } else {
                    throw new RuntimeException(owner.getClass() + "." + field.getName() + " 是" + fieldType + ", 泛型类既不是Parcelable也不是Serializable");
                }
            } else {
                // For other declared types, such as List<T>, an ArrayList value still goes through
                // the element-type checks on the declared generic type.
                if (value instanceof ArrayList) {// 针对 List<T>
                    if (isParcelableGeneric(field)) {
                        bundle.putParcelableArrayList(key, (ArrayList) value);
                    } else if (isSerializableGeneric(field)) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else {
                        throw new RuntimeException(owner.getClass() + "." + field.getName() + " 是" + fieldType + ", 泛型类既不是Parcelable也不是Serializable");
                    }
                } else if (value instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                } else if (null != value) {
                    throw new RuntimeException(owner.getClass() + "." + field.getName() + " 是" + fieldType + ", SaveMeAPI暂不支持");
                } else {
                    // A null value of an unlisted type still writes its key. The second put
                    // replaces the first under the same key, so restore reads null and clears the
                    // field.
                    bundle.putParcelable(key, null);
                    bundle.putSerializable(key, null);
                }
            }
        }
    }

}
