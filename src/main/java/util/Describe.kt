package util

import android.app.Activity

/**
 * A short text naming an activity for log lines: its class and whether it is finishing.
 */
fun describe(activity: Activity?): String =
    if (activity == null) "no activity" else "${activity.javaClass.simpleName}(finishing=${activity.isFinishing})"
