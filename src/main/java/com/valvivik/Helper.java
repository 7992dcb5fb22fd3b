/*
 * Reflection utilities that read, write and copy fields and call methods and constructors,
 * including non-public ones, by forcing access. Apart from getMember, which walks superclasses,
 * lookups use only members declared directly on the given class, so inherited members are not
 * found. Lookup and access errors are swallowed: the methods that return a value give null, and
 * the setters do nothing. viClass and viObject only turn varargs into arrays, so calls to
 * callStaticMethod, callMethod and callConstructor can build their parameter-type and argument
 * arrays inline.
 */
package com.valvivik;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Helper {
    /**
     * Resolves the name through cls's class loader and returns null when that loader cannot find
     * it.
     */
    public static Class<?> findClass(Class<?> cls, String s) {
        try {
            return cls.getClassLoader().loadClass(s);
        } catch (ClassNotFoundException e1) {
            return null;
        }
    }

    /**
     * A field value of null and a failed lookup both return null, so callers cannot tell them
     * apart.
     */
    public static Object getMember(Object o, String name) {
        Class<?> clazz=o.getClass();
        while (clazz!=null) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(o);
            } catch (NoSuchFieldException e) {
                // Moving to the superclass lets private fields declared in ancestors be found; the
                // loop ends once Object's null superclass is reached.
                clazz = clazz.getSuperclass();
            } catch (IllegalAccessException e) {
                // On an access failure clazz is still non-null, so no stack trace is printed below
                // and null is returned.
                break;
            }
        }
        if (clazz==null) {
            new NoSuchFieldException(name).printStackTrace();
        }

        return null;
    }

    /**
     * Rounds to the given number of decimal places; digits outside 1..8 return the value
     * unchanged. Example: 3.14159f with digits 2 gives scale 100, 314.159 rounds to 314, and 314 /
     * 100 gives 3.14f.
     */
    public static float reserveAccu(float value, int digits) {
        if (digits > 0 && digits <= 8) {
            long scale = (long) Math.pow(10.0, digits);
            // The product is taken in double so that scales up to 10^8 keep more precision than
            // float would before rounding.
            value = (float) Math.round(scale * (double) value) / scale;
        }
        return value;
    }

    /**
     * Only fields declared on o's own class are found; a missing or inaccessible field leaves o
     * unchanged without any signal.
     */
    public static void setMember(Object o, String name, Object o2) {
        try {
            Field field = o.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(o, o2);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e2) {
        }
    }

    /**
     * Copies the value of field name from o into o2; both runtime classes must declare the field
     * themselves.
     */
    public static void syncMember(Object o, Object o2, String name) {
        try {
            Field field = o2.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Field field2 = o.getClass().getDeclaredField(name);
            field2.setAccessible(true);
            field.set(o2, field2.get(o));
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e2) {
        }
    }

    /**
     * Copies from o to o2 each field that clazz declares, when the two fields' generic type
     * strings match. A field missing on either object throws NoSuchFieldException, which ends the
     * loop, so fields later in the list are not copied.
     */
    public static void syncMemberSet(Object o, Object o2, Class<?> clazz) {
        try {
            for (Field template : clazz.getDeclaredFields()) {
                Field field = o2.getClass().getDeclaredField(template.getName());
                field.setAccessible(true);
                Field field2 = o.getClass().getDeclaredField(template.getName());
                field2.setAccessible(true);
                // messages are built but never output
                if (field.getGenericType().toString().equals(field2.getGenericType().toString())) {
                    new StringBuilder("sync field ").append(field2.getName()).append(" old=")
                            .append(field2.getGenericType().toString()).append(" new=")
                            .append(field.getGenericType().toString());
                    field.set(o2, field2.get(o));
                } else {
                    new StringBuilder().append(field2.getName()).append(": type is diff for ")
                            .append(field2.getGenericType().toString()).append(" and ")
                            .append(field.getGenericType().toString());
                }
            }
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e2) {
        }
    }

    public static Class<?>[] viClass(Class<?>... varType) {
        return varType;
    }

    public static Object[] viObject(Object... vars) {
        return vars;
    }

    /**
     * Passes null as the receiver, so only static methods work. A void method, a lookup failure
     * and an exception thrown by the method itself all give null.
     */
    public static Object callStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] vars) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, (Class[]) parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, vars);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
        return null;
    }

    /**
     * Looks only at obj's runtime class, not its superclasses; an exception inside the invoked
     * method is wrapped in InvocationTargetException and turned into null.
     */
    public static Object callMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] vars) {
        try {
            Method method = obj.getClass().getDeclaredMethod(methodName, (Class[]) parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, vars);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Also builds through private constructors because access is forced; any failure returns null.
     */
    public static Object callConstructor(Class<?> clazz, Class<?>[] parameterTypes, Object[] vars) {
        try {
            clazz.getDeclaredConstructors();
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(vars);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            return null;
        }
    }

    /**
     * methodName is not used; this builds a new instance of obj's runtime class with the given
     * constructor arguments.
     */
    public static Object callConstructor(Object obj, String methodName, Class<?>[] parameterTypes, Object[] vars) {
        return callConstructor(obj.getClass(), parameterTypes, vars);
    }

}
