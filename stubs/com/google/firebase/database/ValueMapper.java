// Part of the Firebase Realtime Database stand-in: turns values into the stored tree and back.
// Like the real database, it writes a class's
// public getters and fields and reads through setters or the fields of those names; numbers are
// stored as Long or Double, lists as maps keyed by index. Stored maps are never changed in place,
// so a snapshot can keep the nodes it was given.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ValueMapper {

    // Keys that are 32-bit integers come first, in numeric order; then the others as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = toInt(a), ib = toInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer toInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Order of child values in a query: null, false, true, numbers, strings, objects.
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    // Returns a copy of node with value at path (null removes it); empty maps disappear.
    static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // A Character or an Enum is stored as its toString() here, while Firebase stores an enum
        // by name() and throws for a Character.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9007199254740992d ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type become strings here, while Firebase throws for a map whose keys
                // are not strings.
                add(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            // Any Collection is accepted here, while Firebase serializes only a List and throws
            // for other collections.
            int i = 0;
            for (Object item : (Collection<?>) value) {
                add(node, String.valueOf(i++), item);
            }
        } else if (value.getClass().isArray()) {
            // Arrays are stored like lists here, where Firebase throws when asked to serialize an
            // array.
            for (int i = 0; i < Array.getLength(value); i++) {
                add(node, String.valueOf(i), Array.get(value, i));
            }
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    if (isGetter(method)) {
                        add(node, propertyName(method.getName()), method.invoke(value));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        add(node, field.getName(), field.get(value));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("Failed to serialize " + value.getClass().getName(), e);
            }
        }
        // A class with no getters or public fields becomes null here, so the write deletes the
        // path, while Firebase throws because it finds no properties to serialize.
        return node.isEmpty() ? null : node;
    }

    private static void add(Map<String, Object> node, String key, Object value) {
        Object child = toNode(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    private static boolean isGetter(Method method) {
        String name = method.getName();
        return method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers())
                && method.getDeclaringClass() != Object.class && method.getReturnType() != void.class
                && ((name.startsWith("get") && name.length() > 3)
                || (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class));
    }

    // getFName -> fname, getUid -> uid, isPaid -> paid: the prefix goes and the leading capitals
    // turn lower case.
    private static String propertyName(String methodName) {
        int prefix = methodName.startsWith("is") ? 2 : 3;
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    static Object fromNode(Object node, Type type) {
        if (node == null) {
            return null;
        }
        Type itemType = Object.class;
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            itemType = args[args.length - 1];
            type = ((ParameterizedType) type).getRawType();
        }
        Class<?> c = type instanceof Class ? (Class<?>) type : Object.class;
        if (c == Object.class) {
            if (!(node instanceof Map)) {
                return node;
            }
            c = Map.class;
        }
        if (c == String.class) {
            if (!(node instanceof String)) {
                // Conversion failures are plain RuntimeException or ClassCastException here, where
                // Firebase throws its DatabaseException.
                throw new RuntimeException("Failed to convert value of type " + node.getClass().getName() + " to String");
            }
            return node;
        }
        if (c == Boolean.class || c == boolean.class) return (Boolean) node;
        if (c == Long.class || c == long.class) return ((Number) node).longValue();
        // A number outside int range wraps silently here, while Firebase throws when the value
        // does not fit in an int.
        if (c == Integer.class || c == int.class) return ((Number) node).intValue();
        if (c == Double.class || c == double.class) return ((Number) node).doubleValue();
        if (c == Float.class || c == float.class) return ((Number) node).floatValue();
        // Short and byte targets are converted here, while Firebase refuses to deserialize to
        // either.
        if (c == Short.class || c == short.class) return ((Number) node).shortValue();
        if (c == Byte.class || c == byte.class) return ((Number) node).byteValue();
        if (c.isEnum()) {
            return Enum.valueOf(c.asSubclass(Enum.class), (String) node);
        }
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                map.put(entry.getKey(), fromNode(entry.getValue(), itemType));
            }
            return map;
        }
        if (List.class.isAssignableFrom(c)) {
            List<Object> list = new ArrayList<>();
            for (Object item : ((Map<String, Object>) node).values()) {
                list.add(fromNode(item, itemType));
            }
            return list;
        }
        return toBean((Map<String, Object>) node, c);
    }

    private static Object toBean(Map<String, Object> node, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : node.entrySet()) {
                if (!setProperty(bean, entry.getKey(), entry.getValue()) && !c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w("ClassMapper", "No setter/field for " + entry.getKey() + " found on class " + c.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean setProperty(Object bean, String key, Object node) throws ReflectiveOperationException {
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && propertyName(method.getName()).equals(key)) {
                method.invoke(bean, fromNode(node, method.getGenericParameterTypes()[0]));
                return true;
            }
        }
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(key) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(bean, fromNode(node, field.getGenericType()));
                    return true;
                }
            }
        }
        return false;
    }
}
