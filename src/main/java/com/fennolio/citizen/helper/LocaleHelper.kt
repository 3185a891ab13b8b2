package com.fennolio.citizen.helper

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

object LocaleHelper {

    /**
     * Returns a context whose resources use the given language code, for example "vi" or "en".
     * An empty code means no language was chosen yet, so the context is returned unchanged and the
     * default resources apply. The language also becomes the JVM default locale, so dates and
     * numbers formatted without an explicit locale follow it.
     */
    @Suppress("DEPRECATION")
    fun onAttach(context: Context, language: String): Context {
        if (language.isEmpty()) return context

        val locale = Locale(language)
        Locale.setDefault(locale)

        val configuration = Configuration(context.resources.configuration)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
            context.createConfigurationContext(configuration)
        } else {
            configuration.locale = locale
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            context
        }
    }
}
