package com.fennolio.citizen.services.support

/**
 * An issue or rating category: its code as sent to the API and its display name. Both can be
 * rewritten in place when a list switches to another set of categories.
 */
class Category(var id: String, var name: String)
