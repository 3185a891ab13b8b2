package com.fennolio.citizen.base.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * RecyclerView adapter of BaseItem rows. Rows are kept in three parts, shown in this order:
 * headers, items and footers. Each row supplies its own layout through onInitLayout(), which is
 * also its view type, and binds its view in onBindView().
 *
 * Positions taken and given by the methods below are adapter positions, counted over all three
 * parts, unless a method says otherwise.
 */
open class BaseAdapter<T> : RecyclerView.Adapter<BaseHolder>() {

    private val mHeaders = mutableListOf<BaseItem<*>>()
    private val mFooters = mutableListOf<BaseItem<*>>()

    /**
     * The item rows only, without headers and footers.
     */
    val items: MutableList<BaseItem<T>> = mutableListOf()

    override fun getItemCount(): Int = mHeaders.size + items.size + mFooters.size

    override fun getItemViewType(position: Int): Int = rowAt(position).onInitLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        rowAt(position).onBindView(holder.itemView)
    }

    /**
     * Appends a row after the other items, before any footer.
     */
    @Suppress("UNCHECKED_CAST")
    fun addItem(item: BaseItem<out T?>) {
        items.add(item as BaseItem<T>)
        notifyItemInserted(mHeaders.size + items.size - 1)
    }

    /**
     * Inserts the rows as a block at the adapter position, e.g. position 1 puts them right after a
     * single header. A position outside the items is clamped to their start or end.
     */
    @Suppress("UNCHECKED_CAST")
    fun addItem(items: List<BaseItem<*>>, position: Int) {
        val start = (position - mHeaders.size).coerceIn(0, this.items.size)
        this.items.addAll(start, items.map { it as BaseItem<T> })
        notifyItemRangeInserted(mHeaders.size + start, items.size)
    }

    /**
     * Appends a row after the other headers, above every item.
     */
    fun addHeader(item: BaseItem<out T?>) {
        mHeaders.add(item)
        notifyItemInserted(mHeaders.size - 1)
    }

    /**
     * Appends a row at the very end, below every item.
     */
    fun addFooter(item: BaseItem<out T?>) {
        mFooters.add(item)
        notifyItemInserted(itemCount - 1)
    }

    /**
     * Removes the row, whether it is a header, an item or a footer. A row not in the adapter is
     * ignored.
     */
    fun removeItem(item: BaseItem<*>) {
        val position = positionOf(item)
        if (position < 0) return
        when {
            position < mHeaders.size -> mHeaders.removeAt(position)
            position < mHeaders.size + items.size -> items.removeAt(position - mHeaders.size)
            else -> mFooters.removeAt(position - mHeaders.size - items.size)
        }
        notifyItemRemoved(position)
    }

    /**
     * Removes a block of item rows that addItem(items, position) put at that adapter position.
     * Rows found elsewhere are removed one by one, and rows not in the adapter are ignored.
     */
    fun removeItem(items: List<BaseItem<*>>, position: Int) {
        val start = position - mHeaders.size
        val isBlock = start >= 0 && start + items.size <= this.items.size &&
                items.indices.all { this.items[start + it] === items[it] }
        if (isBlock) {
            this.items.subList(start, start + items.size).clear()
            notifyItemRangeRemoved(position, items.size)
        } else {
            items.forEach { removeItem(it) }
        }
    }

    /**
     * Clears the item rows and keeps the headers and footers, for lists that reload their items
     * under a fixed header.
     */
    fun removeAllItem() {
        if (items.isEmpty()) return
        val count = items.size
        items.clear()
        notifyItemRangeRemoved(mHeaders.size, count)
    }

    /**
     * Clears every row: headers, items and footers.
     */
    fun removeAll() {
        mHeaders.clear()
        items.clear()
        mFooters.clear()
        notifyDataSetChanged()
    }

    /**
     * The row at the adapter position, e.g. getItemAt(0) is the first header, or the first item
     * when there is no header.
     */
    @Suppress("UNCHECKED_CAST")
    fun getItemAt(position: Int): BaseItem<T> = rowAt(position) as BaseItem<T>

    /**
     * Redraws every row whose data equals the given data, e.g. after its selected flag changed.
     */
    fun notifyItem(data: Any?) {
        for (position in 0 until itemCount) {
            if (rowAt(position).mData == data) notifyItemChanged(position)
        }
    }

    private fun rowAt(position: Int): BaseItem<*> {
        return when {
            position < mHeaders.size -> mHeaders[position]
            position < mHeaders.size + items.size -> items[position - mHeaders.size]
            else -> mFooters[position - mHeaders.size - items.size]
        }
    }

    private fun positionOf(item: BaseItem<*>): Int {
        mHeaders.indexOfFirst { it === item }.let { if (it >= 0) return it }
        items.indexOfFirst { it === item }.let { if (it >= 0) return mHeaders.size + it }
        mFooters.indexOfFirst { it === item }.let { if (it >= 0) return mHeaders.size + items.size + it }
        return -1
    }
}
