@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.mainthread

import android.annotation.SuppressLint
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher

/**
 * Dispatcher bound to the main looper through an asynchronous [Handler],
 * or `null` if it could not be created.
 */
@JvmField
val mainDispatcher: HandlerDispatcher? =
    runCatching { HandlerContext(Looper.getMainLooper().asHandler(async = true)) }.getOrNull()

/**
 * Converts an instance of [Looper] to a corresponding [Handler].
 *
 * When the [async] parameter is `true`, [Handler.createAsync] is used on API 28 and above.
 * Below that, the hidden `(Looper, Handler.Callback, Boolean)` constructor is used, and a
 * plain [Handler] is returned if that constructor does not exist.
 *
 * @param async Whether the handler is asynchronous.
 */
@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
fun Looper.asHandler(async: Boolean): Handler {
    // Synchronous handlers need neither the factory nor the hidden constructor.
    if (!async) return Handler(this)
    if (SDK_INT >= 28) {
        // Looked up reflectively, so a missing method throws NoSuchMethodException here; it is not
        // caught and makes mainDispatcher null.
        return Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java,
        ).invoke(null, this) as Handler
    }
    // Only NoSuchMethodException falls back to a plain Handler; other reflection errors propagate.
    val constructor = try {
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.java,
        )
    } catch (ignored: NoSuchMethodException) {
        // Hidden constructor absent. Fall back to non-async constructor.
        return Handler(this)
    }
    // Arguments are looper, no callback, and true for the async flag.
    return constructor.newInstance(this, null, true)
}
