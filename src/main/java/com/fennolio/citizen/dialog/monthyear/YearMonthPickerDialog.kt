package com.fennolio.citizen.dialog.monthyear

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.services.support.Selected

import java.util.Calendar

/**
 * Shows a year list (1900 to 2100) and a month list (1 to 12), switched by tapping the two header
 * texts. mCallback must be set before showing, since OK and dismissal call it.
 */
class YearMonthPickerDialog : BaseDialogFragment(), View.OnClickListener, MonthItem.Callback, YearItem.Callback {
    private var mAdapterYear: BaseAdapter<Selected>? = null
    private var mAdapterMonth: BaseAdapter<Selected>? = null

    /**
     * True while the year list is shown. The header handlers act only when this changes, so
     * repeated taps on the same header do nothing.
     */
    private var mIsYearSelected: Boolean = false
    private var isCancel: Boolean = false

    init {
        mIsYearSelected = false

        isCancel = false
    }

    /**
     * Set these before showing to preselect a value, and leave them null to start at the current
     * year and month. data holds the number as text, e.g. "7".
     */
    var mYearSelected: Selected? = null
    var mMonthSelected: Selected? = null

    interface Callback {
        fun onDateSet(year: Int, month: Int)

        fun onCancel()
    }

    lateinit var mCallback: YearMonthPickerDialog.Callback

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater?.inflate(R.layout.dialog_year_month, container, false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextViewMonth -> {
                if (mIsYearSelected) {
                    mIsYearSelected = !mIsYearSelected

                    // The two-argument getColorStateList with a theme exists from API 23 (M).
                    // Older versions only have the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.findViewById<TextView>(R.id.mTextViewYear).setTextColor(resources.getColorStateList(R.color.colorDark, context.theme))
                    } else {
                        view.findViewById<TextView>(R.id.mTextViewYear).setTextColor(resources.getColorStateList(R.color.colorDark))
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.findViewById<TextView>(R.id.mTextViewMonth).setTextColor(resources.getColorStateList(android.R.color.white, context.theme))
                    } else {
                        view.findViewById<TextView>(R.id.mTextViewMonth).setTextColor(resources.getColorStateList(android.R.color.white))
                    }

                    view.findViewById<RecyclerView>(R.id.mRecyclerViewMonth).visibility = View.VISIBLE
                    view.findViewById<RecyclerView>(R.id.mRecyclerViewYear).visibility = View.INVISIBLE
                }
            }
            R.id.mTextViewYear -> {

                if (!mIsYearSelected) {
                    mIsYearSelected = !mIsYearSelected

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.findViewById<TextView>(R.id.mTextViewYear).setTextColor(resources.getColorStateList(android.R.color.white, context.theme))
                    } else {
                        view.findViewById<TextView>(R.id.mTextViewYear).setTextColor(resources.getColorStateList(android.R.color.white))
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.findViewById<TextView>(R.id.mTextViewMonth).setTextColor(resources.getColorStateList(R.color.colorDark, context.theme))
                    } else {
                        view.findViewById<TextView>(R.id.mTextViewMonth).setTextColor(resources.getColorStateList(R.color.colorDark))
                    }

                    view.findViewById<RecyclerView>(R.id.mRecyclerViewMonth).visibility = View.GONE
                    view.findViewById<RecyclerView>(R.id.mRecyclerViewYear).visibility = View.VISIBLE
                }
            }
            R.id.mButtonCancel -> {
                dismiss()
                if (isCancel) {

                }
            }
            R.id.mButtonOK -> {
                // Both values must parse as integers. They come from the rows built in
                // onViewCreated, so the month is 1 to 12, not Calendar's zero-based value.
                mCallback.onDateSet(mYearSelected?.data?.toString()?.toInt()!!, mMonthSelected?.data?.toString()?.toInt()!!)

                isCancel = true
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears the window background so only the layout's own background shows.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.view.findViewById<TextView>(R.id.mTextViewYear).setTextColor(resources.getColorStateList(R.color.colorDark, context.theme))
        } else {
            this.view.findViewById<TextView>(R.id.mTextViewYear).setTextColor(resources.getColorStateList(R.color.colorDark))
        }

        mAdapterYear = BaseAdapter<Selected>()
        this.view.findViewById<RecyclerView>(R.id.mRecyclerViewYear)?.layoutManager = LinearLayoutManager(context)
        this.view.findViewById<RecyclerView>(R.id.mRecyclerViewYear)?.adapter = mAdapterYear

        mAdapterMonth = BaseAdapter<Selected>()
        this.view.findViewById<RecyclerView>(R.id.mRecyclerViewMonth)?.layoutManager = LinearLayoutManager(context)
        this.view.findViewById<RecyclerView>(R.id.mRecyclerViewMonth)?.adapter = mAdapterMonth

        // Calendar.MONTH is zero-based, hence the +1: January gives 1.
        val calendar = Calendar.getInstance()
        if (mYearSelected == null) {
            mYearSelected = Selected(calendar.get(Calendar.YEAR).toString(), true)
        }

        if (mMonthSelected == null) {
            mMonthSelected = Selected((calendar.get(Calendar.MONTH) + 1).toString(), true)
        }

        // The preset Selected object itself becomes its matching row, so a later tap can clear its
        // flag. A preset year outside 1900..2100 gets no row.
        for (year in 1900..2100) {
            if (mYearSelected?.data?.toString() == year.toString()) {
                mAdapterYear?.addItem(YearItem(context, mYearSelected!!, this))
            } else {
                mAdapterYear?.addItem(YearItem(context, Selected(year.toString(), false), this));
            }
        }

        for (month in 1..12) {
            if (mMonthSelected?.data?.toString() == month.toString()) {
                mAdapterMonth?.addItem(MonthItem(context, mMonthSelected!!, this))
            } else {
                mAdapterMonth?.addItem(MonthItem(context, Selected(month.toString(), false), this));
            }
        }

        this.view.findViewById<TextView>(R.id.mTextViewMonth).text = context.getString(R.string.month_param, mMonthSelected?.data.toString())

        this.view.findViewById<TextView>(R.id.mTextViewYear).text = context.getString(R.string.month_param, mYearSelected?.data.toString())

        this.view.findViewById<Button>(R.id.mButtonOK).setOnClickListener(this)
        this.view.findViewById<Button>(R.id.mButtonCancel).setOnClickListener(this)
        this.view.findViewById<TextView>(R.id.mTextViewYear).setOnClickListener(this)
        this.view.findViewById<TextView>(R.id.mTextViewMonth).setOnClickListener(this)

        // Positions follow the list order: month m sits at m - 1, and year y at y - 1900, e.g.
        // 2000 at position 100.
        this.view.findViewById<RecyclerView>(R.id.mRecyclerViewMonth).scrollToPosition(mMonthSelected!!.data.toString().toInt() - 1)
        this.view.findViewById<RecyclerView>(R.id.mRecyclerViewYear).scrollToPosition(mYearSelected!!.data.toString().toInt() - 1900)
    }

    override fun onResume() {
        super.onResume()
        Log.i(BaseDialogFragment::class.java.name, "onResume");
        val window = this.dialog.window

        val size = Point()

        val display = window!!.windowManager
        display.defaultDisplay.getSize(size)

        val width = size.x
        val height = size.y
        // Sizes the window to getMSize() of the screen each way, e.g. 1080 x 1920 becomes 864 x
        // 1536, then centres it.
        window.setLayout((width * this.getMSize()).toInt(), (height * this.getMSize()).toInt())
        window.setGravity(Gravity.CENTER)
    }


    /**
     * Clears the old flag before moving the reference and then sets the new one, so only one month
     * is flagged. notifyDataSetChanged rebinds the rows so their backgrounds repaint.
     */
    override fun onTapMonthItem(selected: Selected) {
        mMonthSelected?.selected = false

        mMonthSelected = selected

        mMonthSelected?.selected = true

        mAdapterMonth?.notifyDataSetChanged()

        view.findViewById<TextView>(R.id.mTextViewMonth).text = context.getString(R.string.month_param, selected.data.toString())
    }

    /**
     * Same order as for months: clear the old flag, move the reference, set the new flag, then
     * rebind the rows.
     */
    override fun onTapYearItem(selected: Selected) {
        mYearSelected?.selected = false

        mYearSelected = selected

        mYearSelected?.selected = true

        mAdapterYear?.notifyDataSetChanged()

        view.findViewById<TextView>(R.id.mTextViewYear).text = selected.data.toString()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)

        if (isCancel) {
            isCancel = true
        } else {
            mCallback.onCancel()
        }
    }

    /**
     * Fraction of screen width and height that onResume applies to the window.
     */
    override fun getMSize(): Float {
        return 0.8f
    }
}
