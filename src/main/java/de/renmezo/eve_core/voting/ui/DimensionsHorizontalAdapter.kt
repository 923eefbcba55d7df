/*
 * Shows Dimension items as DimensionHorizontalButton rows and plays a delayed video preview in the
 * selected row. Binding the row at selectedPosition marks it selected, reports it through
 * clickListener, drops any running player and posts playbackRunnable one second later on the main
 * thread. When it runs, the runnable builds an OasisPlayer for currentDimension's video inside
 * currentButton's player view. The player's event handlers switch between the still image and the
 * video, and clear player once it is destroyed. player, currentDimension, currentButton and muted
 * are shared by the bind step, the runnable and these handlers; destroy cancels a pending start
 * and destroys the current player.
 */
package de.renmezo.eve_core.voting.ui

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.ui.component.DimensionHorizontalButton
import de.renmezo.eve_core.ui.playback.PlayerProvider
import de.renmezo.eve_core.ui.util.createVodResource
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.widget.video.layout.ResizeMode
import de.renmezo.calrivex.R
import java.util.ArrayList
import de.renmezo.eve_core.model.Dimension

class DimensionsHorizontalAdapter(
    val dimensions: ArrayList<Dimension>,
    private val clickListener: (Dimension) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only at the end of playbackRunnable, and cleared by the DESTROYED handler or by a rebind
     * of the selected row.
     */
    private var player: OasisPlayer? = null
    /**
     * Index of the row treated as selected; a new value takes effect only when rows are rebound.
     */
    var selectedPosition = 0
    /**
     * Set when the selected row is bound and read by playbackRunnable when it fires.
     */
    private var currentDimension: Dimension? = null
    private var currentButton: DimensionHorizontalButton? = null
    /**
     * Shared across previews; while true, each position change of a player mutes it again and
     * shows the muted icon.
     */
    var muted = false

    /**
     * The handler uses the main looper, so the delayed start and the view changes it makes run on
     * the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val playbackRunnable = Runnable {

        // If a player already exists, the runnable does nothing.
        if (player == null) {

            // A preview needs both a video id and a bound button; without either, no player is
            // created.
            currentDimension?.videoId?.let { currentDimensionVideoId ->
                currentButton?.let { currentButton ->

                    val playerView = currentButton.playerView
                    val videoId = currentDimension?.videoId ?: ""
                    val widget = currentButton.widgetImage
                    val mute = currentButton.muteButton

                    // Without a PlayerProvider instance or environment, no preview starts and
                    // player stays null.
                    PlayerProvider.instance?.environment?.let {
                        val oasisPlayer = OasisPlayer(it)
                        oasisPlayer.attachView(playerView)

                        playerView.resizeMode = ResizeMode.FixedWidth

                        oasisPlayer.loadContentResource(videoId.createVodResource())
                        oasisPlayer.setPlaylistIndex(0)

                        // Reaching the end of the playlist destroys whichever player the adapter
                        // holds at that moment.
                        oasisPlayer.addEventHandler(OasisCoreEvent.PLAYLIST_END) {
                            player?.destroy()
                        }

                        // Clearing the field lets a later run of the runnable create a new player;
                        // the row goes back to the image, with the mute button hidden.
                        oasisPlayer.addEventHandler(OasisCoreEvent.DESTROYED) {
                            player = null
                            mute.visibility = View.GONE
                            widget.visibility = View.VISIBLE
                            playerView.visibility = View.INVISIBLE
                        }

                        // A position change is taken as playback having started: the video
                        // replaces the image and the mute button appears.
                        oasisPlayer.addEventHandler(OasisCoreEvent.POSITION_CHANGE) {
                            if (muted) {
                                mute.setImageResource(R.drawable.ic_volume_mute)
                                player?.client?.mute()
                            }
                            playerView.visibility = View.VISIBLE
                            widget.visibility = View.GONE
                            mute.visibility = View.VISIBLE
                        }

                        mute.setOnClickListener {
                            // Toggles the sound of the preview; the icon shows the muted state.
                            muted = !muted
                            if (muted) {
                                mute.setImageResource(R.drawable.ic_volume_mute)
                                player?.client?.mute()
                            } else {
                                player?.client?.unmute()
                            }
                        }

                        oasisPlayer.stop()
                        oasisPlayer.play()

                        // The player is stored only after play is called, so any handler that
                        // fires before this line finds player null.
                        player = oasisPlayer
                    }
                }
            }
        }
    }

    /**
     * player itself is set to null only by the DESTROYED handler, not here.
     */
    fun destroy() {
        handler.removeCallbacks(playbackRunnable)
        player?.destroy {
        }
    }

    override fun getItemCount(): Int = dimensions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dimension = dimensions[position]
        if (holder is ViewHolderHorizontal) {
            holder.button.setText(dimension.label ?: "")
            dimension.image?.url?.let {
                holder.button.setImage("$it/profile:original?w=768")
            }
            holder.itemView.tag = dimension.id
            // Each bind of the selected position restarts the preview, so rebinding that row also
            // calls clickListener again.
            if (selectedPosition == position) {
                holder.button.setDimensionSelected(true)
                // clickListener is called during binding rather than from a tap; this adapter sets
                // no tap listener on the row button.
                clickListener(dimension)
                holder.button.widgetImage.visibility = View.VISIBLE
                holder.button.playerView.visibility = View.INVISIBLE
                currentDimension = dimension
                // Any pending start and any running player are dropped before the new button is
                // recorded, so the adapter holds at most one preview.
                handler.removeCallbacks(playbackRunnable)
                player?.destroy {}
                player = null
                currentButton = holder.button
                // The preview starts one second after this bind, in playbackRunnable.
                handler.postDelayed(playbackRunnable, 1000)
            } else {
                holder.button.setDimensionSelected(false)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val dimensionButtonLayout =
            LayoutInflater.from(parent.context).inflate(
                R.layout.dimension_horizontal_button,
                parent,
                false
            )
        // The layout root must be a FrameLayout whose first child is a DimensionHorizontalButton;
        // otherwise these casts throw ClassCastException.
        val dimensionButtonView =
            (dimensionButtonLayout as FrameLayout).getChildAt(0) as DimensionHorizontalButton
        dimensionButtonView.setTheme(findThemeId(parent))
        return ViewHolderHorizontal(dimensionButtonLayout)
    }

    /**
     * ViewHolder
     *
     * @param itemView instance of FrameLayout
     */
    inner class ViewHolderHorizontal(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: DimensionHorizontalButton =
            itemView.findViewById(R.id.dimension_horizontal_button)
    }
}
