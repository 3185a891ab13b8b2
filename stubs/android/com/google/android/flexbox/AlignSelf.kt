// STAND-IN for the FlexboxLayout library (com.google.android.flexbox), which no registry here serves
// for the support-library RecyclerView. Small working replacement written from the app's callers
// (screens/rating and screens/landlord/rating, RatingFragment and RatingItem).
package com.google.android.flexbox

/** An item's own cross-axis alignment: AUTO follows the layout manager's alignItems, else an AlignItems value. */
object AlignSelf {
    const val AUTO = -1
    const val FLEX_START = AlignItems.FLEX_START
    const val FLEX_END = AlignItems.FLEX_END
    const val CENTER = AlignItems.CENTER
    const val STRETCH = AlignItems.STRETCH
}
