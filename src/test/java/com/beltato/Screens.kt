package com.beltato

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app's screens in Robolectric as the phone would: an intent is resolved through the
 * manifest, its activity is started, and the next screen it opens is followed.
 */
object Screens {

    /**
     * What the manifest's WorkManagerInitializer does on a phone, for this test's application:
     * Robolectric starts no content providers.
     */
    fun initWorkManager() {
        val app = RuntimeEnvironment.getApplication()
        if (WorkManagerImpl.getInstance()?.applicationContext !== app)
            WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build(), WorkManagerTaskExecutor(), true))
    }

    /** Starts the activity the intent resolves to, through the manifest's intent filters. */
    fun start(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        initWorkManager()
        // The view-model factory is kept in a static, bound to the first test's application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
                .apply { isAccessible = true }.set(null, ViewModelProvider.AndroidViewModelFactory(app))
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?: throw AssertionError("No activity answers $intent")
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        idle()
        return activity
    }

    fun launcher(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().packageName)

    /** The next screen that [from] asked for, waiting up to [seconds] for background work. */
    fun next(from: Activity, seconds: Int = 20): Intent? {
        val shadow = shadowOf(from)
        val until = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < until) {
            idle()
            shadow.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** Follows the screens from the launcher until one opens no other, printing each. */
    fun walk(): List<Activity> {
        val visited = mutableListOf<Activity>()
        var intent: Intent? = launcher()
        while (intent != null && visited.size < 5) {
            val activity = start(intent)
            visited.add(activity)
            intent = next(activity, if (activity.isFinishing) 20 else 2)
            settle { false }
            println("== ${activity.javaClass.name}\n${visibleText(activity)}")
        }
        return visited
    }

    /** Runs the main looper and lets background threads work until [done] or the time is up. */
    fun settle(seconds: Int = 2, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < until) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The text of every shown TextView (buttons too), in layout order. */
    fun visibleText(activity: Activity): String {
        val lines = mutableListOf<String>()
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) lines.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.window.decorView)
        return lines.joinToString("\n")
    }
}
