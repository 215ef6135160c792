package compat;

import java.lang.reflect.Method;

/** Bundle's hidden putIBinder method before API 18, looked up once. */
public class BundleBinderCompat {
    public static Method putBinderMethod;
    public static boolean putBinderMethodFetched;
}
