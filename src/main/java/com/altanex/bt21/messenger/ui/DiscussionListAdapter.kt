/*
 * Shows discussion messages in a RecyclerView, with one of two row layouts chosen by each
 * message's type. getItemViewType returns the type's ordinal, onCreateViewHolder turns that
 * ordinal back into a layout, and onBindViewHolder fills the text, the time and the picture when
 * the layout has one. The adapter keeps the caller's ArrayList itself rather than a copy, so rows
 * the caller adds appear once it notifies the adapter.
 */
package com.altanex.bt21.messenger.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.altanex.bt21.messenger.App
import com.altanex.bt21.messenger.R
import com.altanex.bt21.messenger.model.DiscussionMessage

import java.text.SimpleDateFormat
import java.util.Locale

class DiscussionListAdapter(private val context: Activity, private val messages: ArrayList<DiscussionMessage>) :
        RecyclerView.Adapter<DiscussionListAdapter.MessageHolder>() {

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * One formatter serves every row and uses the device locale; a time of 14:05 shows as "14:05".
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun getItemViewType(position: Int): Int = messages[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        // Incoming messages carry the profile's picture; outgoing ones are the user's own.
        val layout = if (viewType == App.MsgType.INCOMING_MSG.ordinal) R.layout.item_incoming_msg else R.layout.item_outgoing_msg
        return MessageHolder(context.layoutInflater.inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messages[position]
        holder.itemView.findViewById<TextView>(R.id.msgText).text = message.text
        holder.itemView.findViewById<TextView>(R.id.msgTime).text = timeFormat.format(message.time)
        // The ?. call skips the picture when the inflated layout has no msgThumb view, so such
        // rows bind without throwing.
        holder.itemView.findViewById<ImageView>(R.id.msgThumb)?.setImageResource(message.thumb)
    }

    override fun getItemCount(): Int = messages.size
}
