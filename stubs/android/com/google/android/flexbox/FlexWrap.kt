// STAND-IN for the FlexboxLayout library (com.google.android.flexbox), which no registry here serves
// for the support-library RecyclerView. Small working replacement written from the app's callers
// (screens/rating and screens/landlord/rating, RatingFragment and RatingItem).
package com.google.android.flexbox

/** Whether items that do not fit in a row go on to the next row (WRAP) or stay in one row (NOWRAP). */
object FlexWrap {
    const val NOWRAP = 0
    const val WRAP = 1
}
