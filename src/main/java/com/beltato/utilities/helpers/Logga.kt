/*
 * Wraps android.util.Log, prefixing every tag with "tuff-". Every level, including d and i, logs
 * only when AppConfig.ERROR_LOGGING_ENABLED is set. Error messages get the caller's file, method
 * and line number, and debug messages get its method name. These values are read from the current
 * thread's stack trace at a fixed index. That index counts the frames between the stack-trace call
 * and the logging call, so adding a wrapper or calling the private helpers from a new place shifts
 * which frame is reported.
 */
package com.beltato.utilities.helpers

import android.util.Log
import com.beltato.config.AppConfig

class Logga {
    companion object {
        /**
         * Used as the tag prefix and as the default second part, so a call without a tag logs
         * under "tuff-tuff".
         */
        private const val TAG = "tuff"
        /**
         * Frame index of the caller when it is reached through classNameMethodNameAndLineNumber.
         */
        private const val STACK_TRACE_LEVELS_UP = 6

        // -------------------------------------------------------------------------------------------------------------
        // ERROR
        // -------------------------------------------------------------------------------------------------------------
        fun e(message: String, tag: String = TAG) {
            if (AppConfig.ERROR_LOGGING_ENABLED) {
                Log.e("$TAG-$tag", "$message" + " -- " + classNameMethodNameAndLineNumber())
            }
        }

        fun e(ex: Exception, tag: String = TAG) {
            if (AppConfig.ERROR_LOGGING_ENABLED) {
                // getMethodName is called directly from here, so it uses one level less to reach
                // the same caller frame.
                Log.e("$TAG-$tag", "${getMethodName(STACK_TRACE_LEVELS_UP - 1)} error: ${ex.localizedMessage}" + " -- " + classNameMethodNameAndLineNumber())
            }
        }

        // -------------------------------------------------------------------------------------------------------------
        // DEBUG
        // -------------------------------------------------------------------------------------------------------------
        fun d(message: String, tag: String = TAG) {
            // Debug output is gated by the error flag as well.
            if (AppConfig.ERROR_LOGGING_ENABLED) {
                // Appends only the caller's method name, with no class or line number.
                Log.d("$TAG-$tag", "$message" + " -- " + getMethodName(STACK_TRACE_LEVELS_UP - 1))
            }
        }

        // -------------------------------------------------------------------------------------------------------------
        // INFO
        // -------------------------------------------------------------------------------------------------------------
        fun i(message: String, tag: String = TAG) {
            if (AppConfig.ERROR_LOGGING_ENABLED) {
                // Info messages carry no caller location.
                Log.i("$TAG-$tag", message)
            }
        }

        // -------------------------------------------------------------------------------------------------------------
        // Private Functions
        // -------------------------------------------------------------------------------------------------------------
        private fun getLineNumber(): Int {
            val ste = Thread.currentThread().stackTrace[STACK_TRACE_LEVELS_UP]
            return ste.lineNumber
        }

        private fun getClassName(): String {
            val ste = Thread.currentThread().stackTrace[STACK_TRACE_LEVELS_UP]
            // Uses the source file name, not the class name.
            val fullClassName = ste.fileName
            // strips the ".kt" extension
            return fullClassName.substring(0, fullClassName.length - 3)
        }

        /**
         * Called straight from a logging function, the caller's frame is one level nearer than
         * through classNameMethodNameAndLineNumber, so [levelsUp] is one less.
         */
        private fun getMethodName(levelsUp: Int = STACK_TRACE_LEVELS_UP): String {
            val ste = Thread.currentThread().stackTrace[levelsUp]
            return ste.methodName
        }

        private fun classNameMethodNameAndLineNumber(): String {
            // This produces text like "[Foo.bar() - line #: 42]: ", appended after " -- ".
            return "[" + getClassName() + "." + getMethodName() + "() - line #: " + getLineNumber() + "]: "
        }

    }

}
