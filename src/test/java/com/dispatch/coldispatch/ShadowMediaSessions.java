/*
 * Replaces the system media session service for Robolectric. createSession answers with a proxy
 * ISession whose getController always returns one proxy ISessionController, and that controller
 * passes play, pause and stop on to the session's callback stub. Both proxies are made by proxy,
 * which answers the binder and Object methods itself and turns any other null result into the
 * return type's default value.
 */
package com.dispatch.coldispatch;

import android.media.session.ISession;
import android.media.session.ISessionController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;

/**
 * The host's part: the system's media session service, which hands a session controller's play,
 * pause and stop to the session's callback.
 */
@Implements(MediaSessionManager.class)
public class ShadowMediaSessions extends ShadowMediaSessionManager {

    @Implementation
    protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle info) {
        // Built once per session, so repeated getController calls share it.
        Object controller = proxy(ISessionController.class, (method, args) -> {
            switch (method.getName()) {
                case "play":
                    // The first argument is passed on as the caller's package; pid and uid are
                    // this process's own.
                    callback.onPlay((String) args[0], Process.myPid(), Process.myUid());
                    break;
                case "pause":
                    callback.onPause((String) args[0], Process.myPid(), Process.myUid());
                    break;
                case "stop":
                    callback.onStop((String) args[0], Process.myPid(), Process.myUid());
                    break;
                default:
                    break;
            }
            return null;
        });
        return (ISession) proxy(ISession.class, (method, args) -> method.getName().equals("getController") ? controller : null);
    }

    /** A binder interface whose calls go to the body; the others answer 0, false or null. */
    private static Object proxy(Class<?> type, Body body) {
        IBinder binder = new Binder();
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "equals":
                    // Object methods reach the handler too; without these cases, equals would fall
                    // through to body and give false even for the same proxy.
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    break;
            }
            Object result = body.call(method, args);
            Class<?> returns = method.getReturnType();
            // A handler returning null for a primitive return type makes the proxy throw, so the
            // default comes from a one-element array. For int, Array.newInstance(int.class, 1)
            // holds 0; for boolean it holds false.
            return result != null || !returns.isPrimitive() || returns == void.class ? result : Array.get(Array.newInstance(returns, 1), 0);
        });
    }

    private interface Body {
        Object call(Method method, Object[] args) throws Exception;
    }
}
