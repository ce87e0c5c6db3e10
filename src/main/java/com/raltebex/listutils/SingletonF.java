/*
 * Lazy holder-idiom singleton. The nested class creates the one instance on the first getInstance
 * call, and readResolve makes deserialization return that same instance.
 */
package com.raltebex.listutils;

import com.raltebex.wide.BadgeView;

import java.io.Serializable;

public class SingletonF implements Serializable{



    public static SingletonF getInstance() {
        return SingtonHolder.INSTANCE;
    }

    private SingletonF() {
    }

    private static class SingtonHolder {
        static final SingletonF INSTANCE = new SingletonF();
    }

    private Object readResolve() {
        return getInstance();
    }

    private BadgeView badge8;
}
