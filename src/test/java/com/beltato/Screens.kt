package com.beltato

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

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
        if (WorkManagerImpl.getInstance()?.applicationContext !== app) {
            // The phone's network is validated, which WorkManager's network constraint asks for.
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // Its constraint trackers are kept in a static, made for the first test's application.
            Trackers.setInstance(null)
            WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build(), WorkManagerTaskExecutor(), true))
        }
    }

    /**
     * ViewModelProviders keeps the first application's AndroidViewModelFactory in a static field:
     * a phone has one application per process, here each test has its own, so the factory is
     * dropped for this test's.
     */
    private fun resetViewModelFactory() {
        val instance = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        instance.isAccessible = true
        instance.set(null, null)
    }

    /** Starts the activity the intent resolves to, through the manifest's intent filters. */
    fun start(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        initWorkManager()
        resetViewModelFactory()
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
