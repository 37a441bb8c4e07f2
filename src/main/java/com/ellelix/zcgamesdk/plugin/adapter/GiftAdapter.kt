/*
 * Shows a paged list of gifts in a RecyclerView, with section title rows, gift rows and one footer
 * row for loading more, which appears only while the list is non-empty. The host feeds pages
 * through add and reports each result with onFinishLoad, onLoadFail or onCompleted. The shared
 * mLoadState drives the footer text and decides whether scrolling to the footer or tapping it asks
 * the OnLoadMoreListener for more. A gift row shows claim progress and a claim button until the
 * gift is claimed, then shows the code and a copy action.
 */
package com.ellelix.zcgamesdk.plugin.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ellelix.zcgamesdk.plugin.api.PluginApi
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository
import com.ellelix.zcgamesdk.plugin.ext.findLastVisiblePosition
import com.ellelix.zcgamesdk.plugin.minterface.ItemActionHandler
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack
import com.ellelix.zcgamesdk.plugin.model.GiftBean
import com.ellelix.zcgamesdk.plugin.model.GiftCodeBean
import com.ellelix.zcgamesdk.plugin.util.MyConstant
import com.ellelix.zcgamesdk.plugin.util.SchemeUtil
import com.ellelix.zcgamesdk.util.ToastView
import com.ellelix.zcgamesdk.util.UserInfo
import com.ellelix.zcgamesdk.util.Util
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

class GiftAdapter(items: List<GiftBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemActionHandler: ItemActionHandler<in GiftBean>? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    /**
     * Backing rows in display order, with titles and gifts in the same list; the footer is not
     * stored here.
     */
    internal val mItems: MutableList<GiftBean> = ArrayList()
    /**
     * Bound to the looper of the thread that creates the adapter, and used only to defer the
     * footer refresh in onLoadMore.
     */
    private val mHandler = Handler()
    private val mPageSize = 10
    /**
     * Current footer state, one of NORMAL, LOADING, FAIL or COMPLETED from the companion object.
     */
    private var mLoadState = NORMAL

    /**
     * A first batch shorter than mPageSize starts the list in COMPLETED, so no load is ever
     * triggered.
     */
    init {
        mItems.addAll(items)
        if (items.size < mPageSize) {
            mLoadState = COMPLETED
        }
    }

    override fun getItemCount(): Int {
        // The extra position is the footer, so 10 gifts give 11 positions; an empty list shows
        // nothing, not even the footer.
        return if (mItems.isEmpty()) 0 else mItems.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer, so in the other branch position is a valid index
        // into mItems.
        return if (!mItems.isEmpty() && position == itemCount - 1) {
            VIEW_TYPE_LOAD
        } else {
            if (mItems[position].isTitle == 1) VIEW_TYPE_TITLE else VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_LOAD -> {
                // View types are the layout resource ids themselves, so each type is inflated
                // directly.
                val itemView = inflater.inflate(VIEW_TYPE_LOAD, parent, false)
                LoadMoreHolder(itemView)
            }
            VIEW_TYPE_TITLE -> {
                val itemView = inflater.inflate(VIEW_TYPE_TITLE, parent, false)
                GiftTitleHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(VIEW_TYPE_ITEM, parent, false)
                GiftHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_LOAD -> bindLoad(holder as LoadMoreHolder)
            VIEW_TYPE_TITLE -> bindTitle(holder as GiftTitleHolder, position)
            else -> bindItem(holder as GiftHolder, position)
        }
    }

    private fun bindTitle(holder: GiftTitleHolder, position: Int) {
        holder.title.text = mItems[position].name
        // Only the title at position 0 gets the spacer above it; every other title hides it, so a
        // recycled holder does not keep it.
        if (position == 0) {
            holder.blank.visibility = View.VISIBLE
        } else {
            holder.blank.visibility = View.GONE
        }
    }

    private fun bindItem(holder: GiftHolder, position: Int) {
        var giftBean: GiftBean = mItems[position]
        holder.name.text = giftBean.name
        // Share of gift codes still left, rounded to two decimals
        var percent: Double = 100 - 100 * giftBean.receive_count / giftBean.total
        val df = DecimalFormat("#0.00", DecimalFormatSymbols(Locale.US))
        percent = df.format(percent).toDouble()
        holder.percent.text = percent.toString() + "%"
        holder.progressbar.progress = percent.toInt()
        holder.des.text = giftBean.des
        // Both branches set every one of these views, because holders are recycled between claimed
        // and unclaimed gifts.
        if (giftBean.received == 1) {
            holder.notice.visibility = View.GONE
            holder.btn.visibility = View.GONE
            holder.progressLayout.visibility = View.GONE
            holder.code.visibility = View.VISIBLE
            holder.code.text = "兑换码：" + giftBean.gift_code.code
            holder.copy.visibility = View.VISIBLE
        } else {
            holder.notice.visibility = View.VISIBLE
            holder.btn.visibility = View.VISIBLE
            holder.code.visibility = View.GONE
            holder.progressLayout.visibility = View.VISIBLE
            holder.copy.visibility = View.GONE
        }
        // Gifts that can be claimed in the app never show the notice, whatever their claim state.
        if (giftBean.gift_type.enable_app == 1) {
            holder.notice.visibility = View.GONE
        }

        // Reads the captured giftBean, which onSuccess reassigns after a claim, so this copies the
        // new code without a rebind.
        holder.copy.setOnClickListener {
            if (giftBean.received == 1 || giftBean.gift_code != null) {
                val clipboardManager = it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, giftBean.gift_code.code))
                ToastView.makeText(it.context, "兑换码已复制到剪切板")
            }
        }

        holder.btn.setOnClickListener {
            // Gifts that cannot be claimed here are passed to SchemeUtil.startGift with the game
            // gift scheme plus the current game id.
            if (giftBean.gift_type.enable_app != 1) {
                SchemeUtil.startGift(it, MyConstant.gameGiftScheme + UserInfo.getInstance().getGame().id)
            } else {
                // Blocks repeat taps until onComplete, so one button sends at most one obtainGift
                // request at a time.
                it.isClickable = false
                LoginRepository.anyCallback(Util.getFragmentActivity(it.context), PluginApi.service().obtainGift(giftBean.id), object : ResultCallBack<GiftCodeBean>() {
                    override fun onSuccess(result: GiftCodeBean?) {
                        // Updates the model through the position captured at bind time, so a later
                        // rebind shows the code, and receive_count is one higher.
                        mItems[position].gift_code = result
                        mItems[position].received = 1
                        mItems[position].receive_count += 1
                        giftBean = mItems[position]
                        // 行已复用给别的礼包时不改它的视图，重新绑定时按数据显示
                        if (holder.adapterPosition != position) return
                        holder.btn.visibility = View.GONE
                        holder.progressLayout.visibility = View.GONE
                        holder.code.visibility = View.VISIBLE
                        holder.code.text = "兑换码：" + giftBean.gift_code.code
                        holder.copy.visibility = View.VISIBLE
                        holder.notice.visibility = View.GONE

                        // Uses the same rounding as bindItem, now with the incremented
                        // receive_count.
                        var percent: Double = 100 - 100 * giftBean.receive_count / giftBean.total
                        val df = DecimalFormat("#0.00", DecimalFormatSymbols(Locale.US))
                        percent = df.format(percent).toDouble()
                        holder.percent.text = percent.toString() + "%"
                        holder.progressbar.progress = percent.toInt()
                    }

                    override fun onComplete() {
                        // Restores clicks on the holder captured at bind time, even if that holder
                        // now shows another gift.
                        holder.btn.setClickable(true)
                    }
                })
            }
        }
    }

    private fun bindLoad(holder: LoadMoreHolder) {
        // A tap starts a load only when a listener is set; in LOADING and COMPLETED the footer is
        // disabled, so taps do nothing.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onLoadMoreListener != null) {
                    onLoadMore()
                }
            }
        })

        when (mLoadState) {
            NORMAL -> {
                holder.loadStateText.visibility = View.VISIBLE
                holder.itemView.isEnabled = true
                holder.loadStateText.text = "点击加载更多"
            }
            LOADING -> {
                holder.loadStateText.visibility = View.VISIBLE
                holder.loadStateText.text = "加载中..."
                holder.itemView.isEnabled = false
            }
            FAIL -> {
                holder.loadStateText.visibility = View.VISIBLE
                holder.itemView.isEnabled = true
                holder.loadStateText.text = "加载失败，点击重试"
            }
            // The finished state hides the text, which leaves an empty footer row.
            COMPLETED -> {
                holder.loadStateText.text="没有更多了"
                holder.itemView.isEnabled = false
                holder.loadStateText.visibility = View.GONE
            }
        }
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setItemActionHandler(actionHandler: ItemActionHandler<in GiftBean>) {
        this.itemActionHandler = actionHandler
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Each of these three methods sets the state and rebinds only the footer at the last position.
     */
    fun onFinishLoad() {
        mLoadState = NORMAL
        notifyItemChanged(itemCount - 1)
    }

    fun onLoadFail() {
        mLoadState = FAIL
        notifyItemChanged(itemCount - 1)
    }

    fun onCompleted() {
        mLoadState = COMPLETED
        notifyItemChanged(itemCount - 1)
    }

    fun add(items: List<GiftBean>) {
        // A short page means there are no more pages, so no further loads are requested.
        if (items.size < mPageSize) {
            mLoadState = COMPLETED
        }
        mItems.addAll(items)
        // Inserts just before the footer. With 10 rows and 4 new ones, itemCount becomes 15 and
        // the range starts at 15 - 1 - 4 = 10.
        notifyItemRangeInserted(itemCount - 1 - items.size, items.size)
    }

    private fun onLoadMore() {
        // The state is set to LOADING before the listener runs, so a result the listener reports
        // synchronously overrides it.
        mLoadState = LOADING
        if (onLoadMoreListener != null) {
            onLoadMoreListener!!.onLoadMore()
        }

        // The refresh is posted because onLoadMore can run inside onScrolled, where RecyclerView
        // may be scrolling or laying out and refuse adapter notifications. The posted call also
        // shows whatever state the listener has set by then.
        mHandler.post(object : Runnable {
            override fun run() {
                notifyItemChanged(itemCount - 1)
            }
        })
    }

    // Starts loading the next page once the load-more footer scrolls into view
    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (mLoadState == COMPLETED) {
                return
            }
            if (onLoadMoreListener != null) {
                var lastVisiblePosition: Int = recyclerView.findLastVisiblePosition()
                // Only NORMAL triggers a load here. LOADING prevents duplicate requests while
                // scrolling, and after FAIL the user must tap the footer to retry.
                if (lastVisiblePosition == itemCount - 1 && mLoadState == NORMAL) {
                    onLoadMore()
                }
            }
        }
    }

    /**
     * Each view is looked up by resource name when the holder is built; a layout missing any of
     * these ids makes !! throw a NullPointerException.
     */
    internal class GiftHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(Util.getIdByName("id", "zc_gift_item_name"))!!
        val progressbar = view.findViewById<ProgressBar>(Util.getIdByName("id", "zc_gift_item_progressbar"))!!
        val progressLayout = view.findViewById<LinearLayout>(Util.getIdByName("id", "zc_gift_item_progress_layout"))!!
        val percent = view.findViewById<TextView>(Util.getIdByName("id", "zc_gift_item_percent"))!!
        val des = view.findViewById<TextView>(Util.getIdByName("id", "zc_gift_item_des"))!!
        val btn = view.findViewById<TextView>(Util.getIdByName("id", "zc_gift_item_btn"))!!
        val code = view.findViewById<TextView>(Util.getIdByName("id", "zc_gift_item_code"))!!
        val copy = view.findViewById<TextView>(Util.getIdByName("id", "zc_gift_item_copy"))!!
        val notice = view.findViewById<TextView>(Util.getIdByName("id", "zc_gift_item_notice"))!!
    }

    private class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadStateText = itemView.findViewById<TextView>(Util.getIdByName("id", "load_state_text"))!!
    }

    private class GiftTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(Util.getIdByName("id", "zc_gift_title_item"))!!
        val blank = itemView.findViewById<View>(Util.getIdByName("id", "zc_gift_title_item_blank"))!!
    }

    companion object {
        /**
         * Layout ids looked up by name also serve as view type values, so they must differ for
         * onCreateViewHolder to inflate the right layout.
         */
        private var VIEW_TYPE_LOAD = Util.getIdByName("layout", "zc_adapter_loadmore_item")
        private var VIEW_TYPE_ITEM = Util.getIdByName("layout", "zc_adapter_gift_item_v1")
        private var VIEW_TYPE_TITLE = Util.getIdByName("layout", "zc_adapter_gift_title_item")
        /**
         * Footer states: NORMAL and FAIL accept taps, LOADING and COMPLETED do not.
         */
        const val NORMAL = 1
        const val LOADING = 2
        const val FAIL = 3
        const val COMPLETED = 4
    }
}
