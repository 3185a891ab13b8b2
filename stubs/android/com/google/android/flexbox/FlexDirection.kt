// STAND-IN for the FlexboxLayout library (com.google.android.flexbox), which no registry here serves
// for the support-library RecyclerView. Small working replacement written from the app's callers
// (screens/rating and screens/landlord/rating, RatingFragment and RatingItem).
package com.google.android.flexbox

/** Main axis of a FlexboxLayoutManager: items run left to right (ROW) or right to left (ROW_REVERSE). */
object FlexDirection {
    const val ROW = 0
    const val ROW_REVERSE = 1
}
