package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Realtime Database's object mapping (CustomClassMapper), with its rules:
 * a bean's properties are its public getX/isX getters and public fields (names from
 * {@link PropertyName}, else the method name less its prefix with the leading capitals lowered),
 * minus {@link Exclude}d ones; reading back sets them through setters or fields of any
 * visibility whose names match, after a no-argument constructor. Numbers convert between int,
 * long, double and float; strings and booleans must match their type.
 */
class CustomClassMapper {
    private static final String TAG = "CustomClassMapper";
    private static final Map<Class<?>, BeanMapper<?>> mappers = new ConcurrentHashMap<>();

    /**
     * To plain Java: Map, List, String, Long, Integer, Double, Boolean or null.
     */
    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Number) {
            if (o instanceof Float) return ((Float) o).doubleValue();
            if (o instanceof Short) throw new DatabaseException("Shorts are not supported, please use int or long");
            if (o instanceof Byte) throw new DatabaseException("Bytes are not supported, please use int or long");
            return o;
        }
        if (o instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (o.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        if (o instanceof Collection) {
            if (!(o instanceof List)) throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) o) result.add(serialize(item));
            return result;
        }
        if (o instanceof Map) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                if (!(entry.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                result.put((String) entry.getKey(), serialize(entry.getValue()));
            }
            return result;
        }
        if (o instanceof Enum) return ((Enum<?>) o).name();
        return mapper(o.getClass()).serialize(o);
    }

    static <T> T convertToCustomClass(Object o, Class<T> clazz) {
        return deserialize(o, clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T> T deserialize(Object o, Type type) {
        if (o == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            if (List.class.isAssignableFrom(raw)) {
                if (!(o instanceof List)) throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
                List<Object> result = new ArrayList<>();
                for (Object item : (List<?>) o) result.add(deserialize(item, parameterized.getActualTypeArguments()[0]));
                return (T) result;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!parameterized.getActualTypeArguments()[0].equals(String.class)) {
                    throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + parameterized.getActualTypeArguments()[0]);
                }
                HashMap<String, Object> result = new HashMap<>();
                for (Map.Entry<String, Object> entry : expectMap(o).entrySet()) {
                    result.put(entry.getKey(), deserialize(entry.getValue(), parameterized.getActualTypeArguments()[1]));
                }
                return (T) result;
            }
            if (Collection.class.isAssignableFrom(raw)) throw new DatabaseException("Collections are not supported, please use Lists instead");
            // Only the raw class reaches the bean mapper and the type arguments are dropped, so a
            // property typed by the bean's own type variable fails as an unsupported type;
            // Firebase resolves such properties from these arguments.
            return (T) mapper(raw).deserialize(expectMap(o));
        }
        if (type instanceof WildcardType) return deserialize(o, ((WildcardType) type).getUpperBounds()[0]);
        if (!(type instanceof Class)) throw new DatabaseException("Type " + type + " is not supported");
        Class<T> clazz = (Class<T>) type;
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || Boolean.class == clazz || Character.class == clazz) {
            return (T) primitive(o, clazz);
        }
        if (String.class == clazz) {
            if (o instanceof String) return (T) o;
            throw new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to String");
        }
        if (clazz.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (clazz.getTypeParameters().length > 0) throw new DatabaseException("Class " + clazz.getName() + " has generic type parameters, please use GenericTypeIndicator instead");
        if (clazz == Object.class) return (T) o;
        if (clazz.isEnum()) {
            if (!(o instanceof String)) throw new DatabaseException("Expected a String while deserializing to enum " + clazz + " but got a " + o.getClass());
            // An unknown constant name escapes as the IllegalArgumentException from Enum.valueOf;
            // Firebase wraps it in a DatabaseException that names the enum and the value.
            return (T) Enum.valueOf(clazz.asSubclass(Enum.class), (String) o);
        }
        return mapper(clazz).deserialize(expectMap(o));
    }

    private static Object primitive(Object o, Class<?> clazz) {
        if (clazz == int.class || clazz == Integer.class) {
            if (o instanceof Integer) return o;
            if (o instanceof Long || o instanceof Double) {
                double value = ((Number) o).doubleValue();
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) return ((Number) o).intValue();
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + value + ". Did you mean to use a long or double instead of an int?");
            }
            throw new DatabaseException("Failed to convert a value of type " + o.getClass().getName() + " to int");
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            if (o instanceof Boolean) return o;
            throw new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to boolean");
        }
        if (clazz == long.class || clazz == Long.class) {
            if (o instanceof Integer || o instanceof Long) return ((Number) o).longValue();
            if (o instanceof Double) {
                double value = (Double) o;
                if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) return (long) value;
                throw new DatabaseException("Numeric value out of 64-bit long range: " + value + ". Did you mean to use a double instead of a long?");
            }
            throw new DatabaseException("Failed to convert a value of type " + o.getClass().getName() + " to long");
        }
        if (clazz == double.class || clazz == Double.class || clazz == float.class || clazz == Float.class) {
            if (!(o instanceof Integer || o instanceof Long || o instanceof Double)) {
                throw new DatabaseException("Failed to convert a value of type " + o.getClass().getName() + " to double");
            }
            double value = ((Number) o).doubleValue();
            if (o instanceof Long && (long) value != (Long) o) {
                throw new DatabaseException("Loss of precision while converting number to double: " + o + ". Did you mean to use a 64-bit long instead?");
            }
            return clazz == float.class || clazz == Float.class ? (Object) (float) value : (Object) value;
        }
        throw new DatabaseException("Deserializing values to " + clazz.getSimpleName() + " is not supported");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> expectMap(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new DatabaseException("Expected a Map while deserializing, but got a " + o.getClass());
    }

    @SuppressWarnings("unchecked")
    private static <T> BeanMapper<T> mapper(Class<T> clazz) {
        return (BeanMapper<T>) mappers.computeIfAbsent(clazz, BeanMapper::new);
    }

    private static class BeanMapper<T> {
        private final Class<T> clazz;
        private final Constructor<T> constructor;
        private final boolean warnOnUnknownProperties;
        /** Lower-cased name to property name. */
        private final Map<String, String> properties = new HashMap<>();
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        BeanMapper(Class<T> clazz) {
            this.clazz = clazz;
            warnOnUnknownProperties = !clazz.isAnnotationPresent(IgnoreExtraProperties.class);
            Constructor<T> noArgs;
            try {
                noArgs = clazz.getDeclaredConstructor();
                noArgs.setAccessible(true);
            } catch (NoSuchMethodException e) {
                noArgs = null;
            }
            constructor = noArgs;

            for (Method method : clazz.getMethods()) {
                if (isGetter(method)) {
                    String name = propertyName(method);
                    addProperty(name);
                    if (getters.put(name, method) != null) throw new DatabaseException("Found conflicting getters for name: " + method.getName());
                    method.setAccessible(true);
                }
            }
            for (Field field : clazz.getFields()) {
                if (isIncluded(field)) addProperty(propertyName(field));
            }
            for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    if (!isSetter(method)) continue;
                    String name = propertyName(method);
                    String existing = properties.get(name.toLowerCase(Locale.US));
                    if (existing == null) continue;
                    if (!existing.equals(name)) throw new DatabaseException("Found setter with invalid case-sensitive name: " + method.getName());
                    // A setter of the same name found later, in a superclass, is skipped without
                    // any check; Firebase throws when it does not override the one already kept,
                    // as for overloads that differ in parameter type.
                    if (!setters.containsKey(name)) {
                        method.setAccessible(true);
                        setters.put(name, method);
                    }
                }
                for (Field field : current.getDeclaredFields()) {
                    String name = propertyName(field);
                    if (properties.containsKey(name.toLowerCase(Locale.US)) && !fields.containsKey(name)) {
                        field.setAccessible(true);
                        fields.put(name, field);
                    }
                }
            }
            if (properties.isEmpty()) throw new DatabaseException("No properties to serialize found on class " + clazz.getName());
        }

        private void addProperty(String name) {
            String old = properties.put(name.toLowerCase(Locale.US), name);
            if (old != null && !old.equals(name)) {
                throw new DatabaseException("Found two getters or fields with conflicting case sensitivity for property: " + name.toLowerCase(Locale.US));
            }
        }

        Map<String, Object> serialize(Object object) {
            Map<String, Object> result = new HashMap<>();
            for (String name : properties.values()) {
                try {
                    Method getter = getters.get(name);
                    Object value = getter != null ? getter.invoke(object) : fields.get(name).get(object);
                    result.put(name, CustomClassMapper.serialize(value));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            }
            return result;
        }

        T deserialize(Map<String, Object> values) {
            if (constructor == null) {
                throw new DatabaseException("Class " + clazz.getName() + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
            }
            try {
                T instance = constructor.newInstance();
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    String name = entry.getKey();
                    Method setter = setters.get(name);
                    Field field = fields.get(name);
                    if (setter != null) {
                        Type[] parameters = setter.getGenericParameterTypes();
                        setter.invoke(instance, CustomClassMapper.<Object>deserialize(entry.getValue(), parameters[0]));
                    } else if (field != null) {
                        field.set(instance, CustomClassMapper.<Object>deserialize(entry.getValue(), field.getGenericType()));
                    } else if (warnOnUnknownProperties) {
                        Log.w(TAG, "No setter/field for " + name + " found on class " + clazz.getName()
                                + (properties.containsKey(name.toLowerCase(Locale.US)) ? " (fields/setters are case sensitive!)" : ""));
                    }
                }
                return instance;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        private static boolean isGetter(Method method) {
            return (method.getName().startsWith("get") || method.getName().startsWith("is"))
                    && method.getDeclaringClass() != Object.class
                    && Modifier.isPublic(method.getModifiers())
                    && !Modifier.isStatic(method.getModifiers())
                    && method.getReturnType() != Void.TYPE
                    && method.getParameterTypes().length == 0
                    && !method.isAnnotationPresent(Exclude.class);
        }

        private static boolean isSetter(Method method) {
            return method.getName().startsWith("set")
                    && method.getDeclaringClass() != Object.class
                    && !Modifier.isStatic(method.getModifiers())
                    && method.getReturnType() == Void.TYPE
                    && method.getParameterTypes().length == 1
                    && !method.isAnnotationPresent(Exclude.class);
        }

        private static boolean isIncluded(Field field) {
            return field.getDeclaringClass() != Object.class
                    && Modifier.isPublic(field.getModifiers())
                    && !Modifier.isStatic(field.getModifiers())
                    && !Modifier.isTransient(field.getModifiers())
                    && !field.isAnnotationPresent(Exclude.class);
        }

        private static String propertyName(Field field) {
            PropertyName annotation = field.getAnnotation(PropertyName.class);
            return annotation != null ? annotation.value() : field.getName();
        }

        private static String propertyName(Method method) {
            PropertyName annotation = method.getAnnotation(PropertyName.class);
            if (annotation != null) return annotation.value();
            String name = method.getName();
            int prefix = name.startsWith("is") ? 2 : 3;
            char[] chars = name.substring(prefix).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }
    }
}
