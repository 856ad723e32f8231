package com.beltato.utilities

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import com.beltato.config.IntentConfig
import com.beltato.utilities.helpers.parseMySQLDate
import com.facebook.AccessToken
import com.facebook.GraphRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Small helpers shared by the screens, repositories and workers.
 */
object JpUtil {

    fun isConnectedtoInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    @Suppress("DEPRECATION")
    fun parseHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(html)
    }

    /** A date as a person reads it, e.g. "Dec 17, 2026"; one value a day. */
    fun prettyDate(date: Date?): String {
        return if (date == null) "" else SimpleDateFormat("MMM d, yyyy", Locale.US).format(date)
    }

    /** Reads a MySQL datetime (yyyy-MM-dd HH:mm:ss); null when it does not parse. */
    fun parseMySQLDate(date: String): Date? = date.parseMySQLDate()

    fun hidekeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** How many items of the given width (in pixels) fit across the screen; one at least. */
    fun getNumOfColumns(context: Context, itemWidth: Float): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels
        return Math.max(1, (screenWidth / itemWidth).toInt())
    }

    /** The window's width in dp. */
    fun getWindowWidth_dpi(activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return (displayMetrics.widthPixels / displayMetrics.density).toInt()
    }

    fun getMimeType(filePath: String): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /** The term's page on the website, as the instant app's term URL has it: /term/<name>/<id>. */
    fun generateTermUrl(termId: String, termName: String): String {
        return IntentConfig.URL.HomeActivity + "term/" + android.net.Uri.encode(termName) + "/" + termId
    }

    /** Asks Facebook's Graph API for the signed-in user's email, off the main thread. */
    fun getUserEmailFromFacebook(accessToken: AccessToken): Single<String?> {
        return Single.fromCallable<String?> {
            val request = GraphRequest.newMeRequest(accessToken, null)
            request.parameters = Bundle().apply { putString("fields", "email") }
            val response = request.executeAndWait()
            response.jsonObject?.optString("email") ?: throw response.error?.exception ?: IllegalStateException("no email")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
