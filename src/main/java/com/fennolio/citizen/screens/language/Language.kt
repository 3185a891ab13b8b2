/*
 * Holds one selectable language: flag icon, display names, locale code, current selection.
 */
package com.fennolio.citizen.screens.language

data class Language(var mIcon: Int, var mLanguages: MutableMap<String, String>, var mLocale: String, var mCurrent: String?)
