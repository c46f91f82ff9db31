/*
 * Routes messages between components through RxJava subjects, keyed first by a module and then by
 * an event type, and held in static maps. register lazily creates one PublishSubject for each
 * module and type. post pushes an object into the matching subject, and end or a completing post
 * finishes that subject and drops it. registerMsgBus subscribes a CallBack to the subject from
 * register and keeps the subscription in the module's CompositeDisposable, so unregisterMsgBusAll
 * can dispose all of a module's subscriptions at once. Because the subjects are PublishSubjects, a
 * listener must register before the post it should receive.
 */
package com.dortemex.android.lib.util.transfer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述 ：组件间消息总线，按组件和事件类型分发消息
 */
public class JKMsgBus {
    /**
     * Maps each module to a map of event type to subject; both levels are concurrent maps, and
     * inserts use putIfAbsent so callers that race end up sharing one entry.
     */
    private static final ConcurrentHashMap<Object, ConcurrentHashMap<Object, Subject>> subjectMapper
            = new ConcurrentHashMap<>();

    /**
     * One CompositeDisposable per module, collecting every callback subscription made through
     * registerMsgBus.
     */
    private static final ConcurrentHashMap<Object, CompositeDisposable> disposableContainer = new ConcurrentHashMap<>();

    public static JKMsgBus getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, and class loading guarantees the
     * instance is built exactly once.
     */
    private static class Holder {
        private static final JKMsgBus instance = new JKMsgBus();
    }

    private JKMsgBus() {
    }

    /**
     * 注册组件 用来监听组件应该做的事情
     * 通过组件类型去做一些事情
     */
    public void registerMsgBus(Object module, Object type, CallBack call) {


        // When no container exists yet, one is created; putIfAbsent keeps whichever container won
        // a concurrent insert, so the subscription is not added to a discarded one.
        if (disposableContainer.get(module) == null) {
            CompositeDisposable disposable = new CompositeDisposable();
            CompositeDisposable prior = disposableContainer.putIfAbsent(module, disposable);
            if (prior != null) disposable = prior;
            // The subscription passes each posted object to call; a null call still subscribes but
            // ignores the messages.
            disposable.add(register(module, type).subscribe((Consumer<Object>) object -> {
                if (call != null) call.doAction(object);
            }));
        } else {
            disposableContainer.get(module).add(register(module, type).subscribe((Consumer<Object>) object -> {
                if (call != null) call.doAction(object);
            }));
        }

    }

    /**
     * 注册，获取实例
     */
    public <T> Observable<T> register(Object module, Object type) {
        // Gets or creates the module's inner map, then the subject for type; for example, a first
        // call with (LOGIN, LOGOUT) creates both, and a second call returns the same subject.
        ConcurrentHashMap<Object, Subject> subjects = subjectMapper.get(module);
        if (subjects == null) {
            subjects = new ConcurrentHashMap<>();
            ConcurrentHashMap<Object, Subject> prior = subjectMapper.putIfAbsent(module, subjects);
            if (prior != null) subjects = prior;
        }

        if (subjects.containsKey(type)) {
            return (Observable<T>) subjects.get(type);
        }

        Subject<T> subject = PublishSubject.create();
        Subject prior = subjects.putIfAbsent(type, subject);
        return prior != null ? (Observable<T>) prior : subject;
    }
    /**
     * 取消注册，取消某个组件针对某个事件的监听
     */
    public void unregister(Object module, Object type) {
        // Only removes the subject; subscribers already holding it are not completed here, and the
        // module entry is dropped once no types remain.
        ConcurrentHashMap<Object, Subject> subjects = subjectMapper.get(module);
        if (subjects != null) {
            subjects.remove(type);
            if (subjects.isEmpty()) {
                subjectMapper.remove(module);
            }
        }
    }

    /**
     * 取消注册，取消某个组件针对所有事件的监听
     */
    public void unregisterAll(Object module) {
        ConcurrentHashMap<Object, Subject> subjects = subjectMapper.get(module);

        if (subjects != null) {
            // Clears every type of the module, then removes the now empty inner map from the outer
            // map.
            subjects.clear();

            if (subjects.isEmpty()) {
                subjectMapper.remove(module);
            }
        }
    }

    /**
     * end completes the subject, which finishes its subscribers, and removes it; unregister then
     * drops the module entry if no types remain.
     */
    public void unregisterMsgBus(Object module, Object type) {
        end(module, type);
        unregister(module, type);
    }

    public void unregisterMsgBusAll(Object module) {
        // clear disposes every callback subscription but leaves the container usable for later
        // registerMsgBus calls on the same module.
        if (disposableContainer.get(module) != null && !disposableContainer.get(module).isDisposed()) {
            disposableContainer.get(module).clear();
        }
        unregisterAll(module);
    }

    /**
     * 发送消息，消息将发送给指定组件中订阅了指定type的监听
     */
    public void post(Object module, Object type, Object object) {
        // A post to a module or type with no subject, or with a null type, is silently dropped; a
        // PublishSubject sends the object only to its current subscribers.
        ConcurrentHashMap<Object, Subject> subjects = subjectMapper.get(module);
        if (subjects == null || subjects.isEmpty()) return;

        Set<Map.Entry<Object, Subject>> entrys = subjects.entrySet();

        for (Map.Entry<Object, Subject> entry : entrys) {
            // At most one key can equal type, so the object reaches that single subject once.
            if (type != null && type.equals(entry.getKey())) {
                subjects.get(type).onNext(object);
            }
        }
    }

    public void post(Object module, Object type, Object object, boolean isComplete) {
        ConcurrentHashMap<Object, Subject> subjects = subjectMapper.get(module);
        if (subjects == null || subjects.isEmpty()) return;

        Set<Map.Entry<Object, Subject>> entrys = subjects.entrySet();

        for (Map.Entry<Object, Subject> entry : entrys) {
            if (type != null && type.equals(entry.getKey())) {
                subjects.get(type).onNext(object);
                // Completing also ends the callbacks subscribed through registerMsgBus on this
                // subject.
                if (isComplete) {
                    // A completed subject is dropped from the map, so later registrations get a
                    // fresh one.
                    subjects.get(type).onComplete();
                    subjects.remove(type);
                }
            }
        }
    }

    /**
     * 不再发送消息
     */
    public void end(Object module, Object type) {
        // Does nothing when the module has no subjects or when type is null.
        ConcurrentHashMap<Object, Subject> subjects = subjectMapper.get(module);
        if (subjects == null || subjects.isEmpty()) return;

        Set<Map.Entry<Object, Subject>> entrys = subjects.entrySet();

        for (Map.Entry<Object, Subject> entry : entrys) {
            if (type != null && type.equals(entry.getKey())) {
                // Same as completing in post: the subject is dropped from the map and delivers
                // nothing more.
                subjects.get(type).onComplete();
                subjects.remove(type);
            }
        }
    }
}
