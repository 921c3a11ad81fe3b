/*
 * Stand-in for the app's native string decoder, which can't be had here: decode passes its
 * argument through, since the native CDR stand-in (stubs/native/CDR.c) already returns the service
 * address in plain text from a setting.
 */
package codec

class MyUtils {
    companion object {
        fun decode(value: String): String = value
    }
}
