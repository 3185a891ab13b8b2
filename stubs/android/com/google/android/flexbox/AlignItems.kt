// STAND-IN for the FlexboxLayout library (com.google.android.flexbox), which no registry here serves
// for the support-library RecyclerView. Small working replacement written from the app's callers
// (screens/rating and screens/landlord/rating, RatingFragment and RatingItem).
package com.google.android.flexbox

/** Where an item sits across its row: top, bottom, centre, or stretched to the row's height. */
object AlignItems {
    const val FLEX_START = 0
    const val FLEX_END = 1
    const val CENTER = 2
    const val STRETCH = 4
}
