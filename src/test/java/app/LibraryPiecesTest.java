/*
 * Exercises small library helpers in isolation: a byte array resource, the two coroutine start
 * helpers driven by plain Java lambdas acting as suspend functions, and the main-looper handler
 * factory. Each coroutine case uses a fresh Completion, and its recorded result shows whether the
 * helper resumed it and with what.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.coroutines.CoroutineIntrinsicsKt;
import app.mainthread.MainDispatcherKt;
import bytes.ByteArrayResource;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /** Records what it is resumed with. */
    private static final class Completion implements Continuation<Object> {
        /**
         * The starting text stays only if resumeWith is never called, which is how the suspended
         * case is told apart from a resumed one.
         */
        Object result = "not resumed";

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    @Test
    public void byteArrayResourceHoldsItsBytes() {
        byte[] bytes = {1, 2, 3};
        ByteArrayResource resource = new ByteArrayResource(bytes);
        // assertSame proves that get hands back the very array passed in rather than a copy, and
        // the size equals its length, 3.
        assertSame(bytes, resource.get());
        assertEquals(3, resource.getSize());
        assertEquals(byte[].class, resource.getResourceClass());
        assertThrows(NullPointerException.class, () -> new ByteArrayResource(null));
    }

    @Test
    public void startCoroutineDirectResumesUnlessSuspendedAndHandsOnFailures() {
        Completion done = new Completion();
        // The lambda gets the receiver "go" and a continuation; returning "go" + "!" finishes at
        // once, so done is resumed with the bare value "go!".
        CoroutineIntrinsicsKt.startCoroutineDirect((String r, Continuation<? super Object> c) -> r + "!", "go", done);
        assertEquals("go!", done.result);

        Completion suspended = new Completion();
        // Returning the COROUTINE_SUSPENDED marker means the body will resume later, so the helper
        // must leave the completion untouched.
        CoroutineIntrinsicsKt.startCoroutineDirect((String r, Continuation<? super Object> c) -> IntrinsicsKt.getCOROUTINE_SUSPENDED(), "go", suspended);
        assertEquals("not resumed", suspended.result);

        Completion failed = new Completion();
        IllegalStateException boom = new IllegalStateException("boom");
        CoroutineIntrinsicsKt.startCoroutineDirect((String r, Continuation<? super Object> c) -> {
            throw boom;
        }, "go", failed);
        // A thrown exception reaches the completion as a Result.Failure carrying the same
        // instance; it is not rethrown to the caller.
        assertSame(boom, ((Result.Failure) failed.result).exception);
    }

    @Test
    public void startUndispatchedResultReturnsSuspendsOrRethrows() {
        // Each case builds its own ScopeCoroutine, so no state from one outcome reaches the next.
        ScopeCoroutine<Object> scope = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Completion());
        // Unlike startCoroutineDirect, this helper returns the outcome to the caller, here the
        // plain value "go!".
        assertEquals("go!", CoroutineIntrinsicsKt.startUndispatchedResult(scope, "go", (String r, Continuation<? super Object> c) -> r + "!"));

        ScopeCoroutine<Object> waiting = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Completion());
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), CoroutineIntrinsicsKt.startUndispatchedResult(waiting, "go",
                (String r, Continuation<? super Object> c) -> IntrinsicsKt.getCOROUTINE_SUSPENDED()));

        ScopeCoroutine<Object> failing = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Completion());
        IllegalStateException boom = new IllegalStateException("boom");
        // The failure is rethrown to the caller as the same exception instance instead of being
        // passed to a completion.
        assertSame(boom, assertThrows(IllegalStateException.class, () -> CoroutineIntrinsicsKt.startUndispatchedResult(failing, "go",
                (String r, Continuation<? super Object> c) -> {
                    throw boom;
                })));
    }

    @Test
    public void asHandlerGivesAnAsynchronousHandlerOnTheLooper() {
        Handler handler = MainDispatcherKt.asHandler(Looper.getMainLooper(), true);
        assertSame(Looper.getMainLooper(), handler.getLooper());
        // The asynchronous flag is private to Handler, so it is read by reflection; it is true
        // here because true was passed to asHandler.
        assertTrue(ReflectionHelpers.<Boolean>getField(handler, "mAsynchronous"));
        assertTrue(MainDispatcherKt.mainDispatcher != null);
    }
}
