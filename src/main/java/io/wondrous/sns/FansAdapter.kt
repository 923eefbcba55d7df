package io.wondrous.sns

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.data.model.SnsTopFan
import java.text.NumberFormat

/**
 * The top fans of one side of a battle, in the order given: each row the fan's score, after its
 * rank when ranks are shown. A tap on a fan goes to the [listener] with the fan's user id.
 */
class FansAdapter(
    private val context: Context,
    items: List<SnsTopFan>?,
    private val imageLoader: ImageLoader
) : RecyclerView.Adapter<FansAdapter.FanViewHolder>() {

    interface FanListener {
        fun onTopFanClicked(senderId: String)
    }

    var listener: FanListener? = null

    private val fans = items.orEmpty().toMutableList()
    private var showRank = false
    private val scoreFormat = NumberFormat.getNumberInstance()

    fun setShowRank(show: Boolean) {
        showRank = show
        notifyDataSetChanged()
    }

    fun setItems(items: List<SnsTopFan>) {
        fans.clear()
        fans.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = fans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FanViewHolder(TextView(context))

    override fun onBindViewHolder(holder: FanViewHolder, position: Int) {
        val fan = fans[position]
        val score = scoreFormat.format(fan.score)
        holder.text.text = if (showRank) "${position + 1}. $score" else score
        holder.text.setOnClickListener { fan.userId?.let { listener?.onTopFanClicked(it) } }
    }

    class FanViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
