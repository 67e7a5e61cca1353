/*
 * Publishes events through one serialized PublishSubject per bus: there is a default instance and
 * one bus per name. post delivers synchronously on the main thread, and otherwise posts onNext to
 * a lazily created main-looper Handler, so subscribers added by register run on the main thread.
 * register filters the stream by class and casts it, so a subscriber sees only instances of its
 * class. Events posted before a subscriber registers are not replayed to it.
 */
package com.belravel.common.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus over RxJava 1. Events are delivered on the main thread: a post made on the main
 * thread is delivered at once, a post from another thread is handed to the main looper.
 */
public class RxBus {

    private static RxBus instance;
    private static final Map<String, RxBus> namedInstances = new HashMap<>();

    /**
     * SerializedSubject serializes onNext calls coming from several threads before they reach the
     * PublishSubject.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    private Handler mainHandler;

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * Each distinct name gets its own bus, created on first use and kept in the static map;
     * subscribers of one name never see posts made to another name or to getInstance.
     */
    public static synchronized RxBus getNamedInstance(String name) {
        RxBus bus = namedInstances.get(name);
        if (bus == null) {
            bus = new RxBus();
            namedInstances.put(name, bus);
        }
        return bus;
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.onNext(event);
        } else {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.onNext(event);
                }
            });
        }
    }

    public <T> Subscription register(final Class<T> eventClass, Action1<T> onNext) {
        return bus.filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                // isInstance lets a subscriber registered for a superclass or interface also
                // receive subclass events; a null event fails isInstance and is dropped.
                return eventClass.isInstance(o);
            }
        }).cast(eventClass).subscribe(onNext);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }
}
