/*
 * Reflection helpers that read the type arguments a subclass passes to its generic superclass and
 * reduce them to Class or Type objects. parseClazz uses the result to parse a JSON string with
 * fastjson. Type variables resolve through their first bound, and parameterized types through a
 * chosen argument. Callers must pass a class whose direct superclass is parameterized, or the
 * casts in findNeedClass, findRawType and parseClazz throw.
 */
package com.dortemex.android.platform.util;

import com.alibaba.fastjson.JSON;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to deal with synthetic generic {@code T} like Gson's {@code TypeToken<T>}.
 */
public class GenericUtils {

    /**
     * Closes quietly: a null argument is ignored and an IOException is swallowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeThrowException(closeable);
            } catch (IOException e) {

            }
        }
    }

    public static void closeThrowException(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    /**
     * Lists the superclass's type arguments, placing the arguments of any parameterized one right
     * after it. For Base<List<Foo>, Bar> the result is [List<Foo>, Foo, Bar]. Returns null when
     * the superclass is not parameterized.
     */
    public static <T> List<Type> getMethodTypes(Class<T> clazz) {
        Type superClass = clazz.getGenericSuperclass();
        List<Type> mTypeVariables = null;
        if (superClass instanceof ParameterizedType) {
            mTypeVariables = new ArrayList<>();
            Type[] actualTypeArguments = ((ParameterizedType) superClass)
                    .getActualTypeArguments();
            for (Type actualType : actualTypeArguments) {
                mTypeVariables.add(actualType);

                if (actualType instanceof ParameterizedType) {
                    // 如果是statement，需要取到多层的Type
                    Collections.addAll(mTypeVariables,
                            ((ParameterizedType) actualType).getActualTypeArguments());
                }
            }
        }
        return mTypeVariables;
    }


    /**
     * Resolves a Type to a Class. A parameterized type gives the class of its i-th argument, and a
     * type variable gives its first bound's class. A plain Class is returned as it is, and
     * anything else gives Object.class.
     */
    public static Class getClass(Type type, int i) {
        if (type instanceof ParameterizedType) {
            return getGenericClass((ParameterizedType) type, i);
        } else if (type instanceof TypeVariable) {
            return getClass(((TypeVariable) type).getBounds()[0], 0);
        } else {
            if (type instanceof Class) {
                return (Class) type;
            } else {
                return Object.class;
            }
        }
    }

    /**
     * Same dispatch as getClass, but returns a Type and leaves non-parameterized, non-variable
     * types unchanged.
     */
    public static Type getType(Type type, int i) {
        if (type instanceof ParameterizedType) {
            return getGenericType((ParameterizedType) type, i);
        } else if (type instanceof TypeVariable) {
            return getType(((TypeVariable) type).getBounds()[0], 0);
        } else {
            return type;
        }
    }

    /**
     * Unlike getType, returns the i-th argument of a parameterized type exactly as it is, without
     * reducing it to a raw type.
     */
    public static Type getParameterizedType(Type type, int i) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[i];
        } else if (type instanceof TypeVariable) {
            return getType(((TypeVariable) type).getBounds()[0], 0);
        } else {
            return type;
        }
    }

    /**
     * Reduces the i-th argument to a Class. List<Foo> gives List, and a generic array gives its
     * component type. A type variable or wildcard resolves through its first (upper) bound.
     */
    public static Class getGenericClass(ParameterizedType parameterizedType, int i) {
        Object genericClass = parameterizedType.getActualTypeArguments()[i];
        if (genericClass instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) genericClass).getRawType();
        } else if (genericClass instanceof GenericArrayType) {
            return (Class) ((GenericArrayType) genericClass)
                    .getGenericComponentType();
        } else if (genericClass instanceof TypeVariable) {
            return getClass(((TypeVariable) genericClass).getBounds()[0], 0);
        } else if (genericClass instanceof WildcardType) {
            return getClass(((WildcardType) genericClass).getUpperBounds()[0], 0);
        } else {
            return (Class) genericClass;
        }
    }

    /**
     * Like getGenericClass, but keeps Type values; a type variable still resolves through getClass
     * to its bound's class.
     */
    public static Type getGenericType(ParameterizedType parameterizedType, int i) {
        Type genericClass = parameterizedType.getActualTypeArguments()[i];
        if (genericClass instanceof ParameterizedType) {
            return ((ParameterizedType) genericClass).getRawType();
        } else if (genericClass instanceof GenericArrayType) {
            return ((GenericArrayType) genericClass).getGenericComponentType();
        } else if (genericClass instanceof TypeVariable) {
            return getClass(((TypeVariable) genericClass).getBounds()[0], 0);
        } else {
            return genericClass;
        }
    }

    /**
     * With one superclass argument, returns that argument. With more, the first argument must be
     * parameterized and its own first argument is returned, so Base<List<Foo>, Bar> yields Foo;
     * otherwise it throws IllegalStateException.
     */
    public static <T> Type findNeedClass(Class<T> clazz) {
        Type type = clazz.getGenericSuperclass();
        Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
        Type firstArgument = trueType[0];
        if (trueType.length > 1) {
            if (firstArgument instanceof ParameterizedType) {
                return ((ParameterizedType) firstArgument).getActualTypeArguments()[0];
            } else {
                throw new IllegalStateException("没有填写泛型参数");
            }
        }
        return firstArgument;
    }

    public static <T> Type findRawType(Class<T> clazz) {
        Type type = getGenericType((ParameterizedType) clazz.getGenericSuperclass(), 0);
        return type;

    }

    /**
     * clazzT is the element class for List<Foo> (Foo), or the argument's own class otherwise. A
     * List raw type parses as a JSON array of clazzT, and a String target returns the input
     * unchanged. Any other target parses as a single object. On a parse failure the stack trace is
     * printed and null is returned.
     */
    public static Object parseClazz(Class clazz, String strResult) {
        Class clazzT = GenericUtils.getClass(
                ((ParameterizedType) (clazz.getGenericSuperclass()))
                        .getActualTypeArguments()[0], 0);
        Class<List> listClass = List.class;
        Type type = findRawType(clazz);
        if (!listClass.isAssignableFrom(getClass(type, 0))) {
            if (clazzT.equals(String.class)) {
                return strResult;
            }
        }
        try {
            if (List.class.isAssignableFrom(getClass(type, 0))) {
                return JSON.parseArray(strResult, clazzT);
            } else {
                return JSON.parseObject(strResult, clazzT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
