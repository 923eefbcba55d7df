/*
 * Draws a profile level badge inside a ConstraintLayout, based on a ProfileBadge description. Each
 * badge image gets its own ImageView, placed by side anchors or percent guidelines. A background
 * view layers rounded solid or gradient foregrounds. An optional single child from XML sits on
 * top, inset by the badge's inset sum. onModelReady stores the badge, and bindBadge runs only once
 * onFinishInflate has set inflated. Every bind first cancels earlier loads and removes all views,
 * then rebuilds the layout. Images load off the main thread and become visible on it, and
 * levelBadgeSource must be set before any bind.
 */
package io.wondrous.sns.levels.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat

import com.meetme.util.android.DimensionUtils
import com.meetme.util.androidx.constraintlayout.constrainToParent
import com.meetme.utils.rxjava.addDisposable

import com.google.gson.GsonBuilder

import io.wondrous.sns.di.Injector

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.levels.view.badge.profile.LevelBadgeSource
import io.wondrous.sns.levels.view.badge.profile.LevelProfileBadgeGradientFactory
import io.wondrous.sns.levels.view.badge.profile.ProfileBadge
import io.wondrous.sns.levels.view.badge.profile.RectGsonAdapter

import javax.inject.Inject

class LevelProfileBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val UNSET = 0
    }

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    internal val disposables = CompositeDisposable()
    /**
     * Maps each built image URL to its view until the zipped load delivers. If a URL repeats
     * within one badge, only the last view stays under it, so the earlier views keep no bitmap and
     * stay invisible.
     */
    private val pendingImages = LinkedHashMap<String, View>()

    private val gradientFactory = LevelProfileBadgeGradientFactory
    /**
     * Registered so that any Rect in the badge JSON is read through RectGsonAdapter.
     */
    private val gson = GsonBuilder().apply {
        registerTypeAdapter(Rect::class.java, RectGsonAdapter())
    }.create()

    internal var badge: ProfileBadge? = null
    var levelBadgeSource: LevelBadgeSource? = null

    /**
     * Binding waits on this because childView is only known after onFinishInflate.
     */
    private var inflated = false
    private var childView : View? = null

    init {
        Injector.from(context).inject(this)
    }

    /**
     * This is placed after the init block because Kotlin runs initializers and init blocks in
     * source order. That way appSpecifics is already injected here; placed above the init block,
     * it would read an unset lateinit.
     */
    internal val httpClient = appSpecifics.createHttpClientBuilder().build()

    internal fun bindBadge(badge: ProfileBadge) {
        // Cancel pending work
        disposables.clear()
        // Disposables are cleared first, so an earlier load cannot write bitmaps into views looked
        // up in the new map.
        pendingImages.clear()
        // This also removes childView, which is added back near the end.
        removeAllViews()

        // Throws if no source was set before binding.
        val levelBadgeSource = this.levelBadgeSource!!

        // It is cloned after the views are removed, so it holds no per-child constraints and each
        // bind builds the layout afresh.
        val constraints = ConstraintSet().apply { clone(this@LevelProfileBadgeView) }
        val imageLoads = ArrayList<Single<Pair<String, Bitmap?>>>()

        badge.images.forEach { image ->
            val imageView = ImageView(context).apply {
                id = ViewCompat.generateViewId()
                // Stays invisible unless its bitmap loads.
                visibility = View.INVISIBLE
            }
            addView(imageView)
            val resolver = levelBadgeSource.resolver
            // For example, baseUrl "base", path "/img/{dpi}/a.png" and dpi 480 give
            // "base/img/480/a.png". The trim keeps the joined URL to one slash.
            val url = (resolver.baseUrl + "/" + image.path.trimStart('/'))
                .replace("{dpi}", resolver.dpi.toString())
            pendingImages[url] = imageView
            // Deferred until subscription. A failed load becomes a null bitmap, so one bad image
            // does not fail the whole zip.
            imageLoads.add(Single.fromCallable<Pair<String, Bitmap?>> { url to imageLoader.getBitmap(url) }
                .onErrorReturn { e ->
                    Log.w("LevelProfileBadgeView", "Can't load badge image $url", e)
                    url to null
                })
            constraints.constrainWidth(imageView.id, ConstraintSet.WRAP_CONTENT)
            constraints.constrainHeight(imageView.id, ConstraintSet.WRAP_CONTENT)

            // The first side anchor decides the orientation of percent guidelines
            val heightPercent = image.getAnchorParts().firstOrNull {
                // With no side anchor at all, firstOrNull gives null and the result is false, so
                // percent guidelines become horizontal.
                it == "top" || it == "bottom" || it == "left" || it == "right"
            }.let { it == "top" || it == "bottom" }

            // Anchors that are neither a side name nor an integer are ignored.
            image.getAnchorParts().forEach { anchor ->
                when(anchor) {
                    "top" -> constraints.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    "bottom" -> constraints.connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    "left" -> constraints.connect(imageView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                    "right" -> constraints.connect(imageView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                }

                val anchorPercent = anchor.toIntOrNull()
                if (anchorPercent != null) {
                    val guideline = Guideline(context).apply {
                        id = ViewCompat.generateViewId()
                    }
                    addView(guideline)
                    // For anchors "top","25", heightPercent is true. The image is pinned to the
                    // top, and a vertical guideline sits at 25% of the width with the image
                    // centred on it.
                    constraints.create(guideline.id, if (heightPercent) ConstraintSet.VERTICAL else ConstraintSet.HORIZONTAL)
                    // The integer is divided by 100 as is, so 25 becomes 0.25f. Values outside
                    // 0..100 are not clamped.
                    constraints.setGuidelinePercent(guideline.id, anchorPercent / 100f)

                    // Tying both sides across the guideline's axis to it centres the image on it.
                    if (heightPercent) {
                        constraints.connect(imageView.id, ConstraintSet.LEFT, guideline.id, ConstraintSet.LEFT)
                        constraints.connect(imageView.id, ConstraintSet.RIGHT, guideline.id, ConstraintSet.RIGHT)
                    } else {
                        constraints.connect(imageView.id, ConstraintSet.TOP, guideline.id, ConstraintSet.TOP)
                        constraints.connect(imageView.id, ConstraintSet.BOTTOM, guideline.id, ConstraintSet.BOTTOM)
                    }
                }
            }
        }

        // The zip subscribes to the callables in turn on one io thread, so loads run one after
        // another. With no images, the zip of an empty list errors, and onErrorReturn turns that
        // into an empty list.
        disposables.addDisposable(
            Single.zip(imageLoads) { results ->
                results.map { it as Pair<String, Bitmap?> }
            }.subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .onErrorReturn { emptyList() }
             .subscribe { results, _ ->
                 results?.forEach { (url, bitmap) ->
                     if (bitmap != null) (pendingImages[url] as? ImageView)?.apply {
                         // This runs on the main thread. Views whose bitmap is null are left
                         // untouched.
                         setImageBitmap(bitmap)
                         visibility = View.VISIBLE
                     }
                 }
                 // Once the results are delivered, the map is no longer needed until the next
                 // bind.
                 pendingImages.clear()
             }
        )

        val drawables = ArrayList<Drawable>()
        // Foregrounds without colours add no layer.
        badge.foregrounds.forEach {
            if (it.getColorInts().isNotEmpty()) {
                // Colour stops are cut to whichever list is shorter. For example, 3 colours and 2
                // positions give 2 stops.
                val count = Math.min(it.getColorInts().size, it.positions.size)
                val cornerPixelSize =
                    DimensionUtils.dpToPx(it.cornerRadius, context).toInt().toFloat()
                val corners = floatArrayOf(
                    cornerPixelSize,
                    cornerPixelSize,
                    cornerPixelSize,
                    cornerPixelSize,
                    cornerPixelSize,
                    cornerPixelSize,
                    cornerPixelSize,
                    cornerPixelSize
                )
                // A single stop is drawn as a solid rounded shape. It never reads the foreground's
                // inset, which only the gradient branch below applies.
                if (count == 1) {
                    val shapeDrawable = ShapeDrawable(RoundRectShape(corners, null, null))
                    shapeDrawable.paint.color = it.getColorInts()[0]
                    drawables.add(shapeDrawable)
                } else {
                    val foreground = PaintDrawable()
                    foreground.shape = RoundRectShape(corners, null, null)
                    foreground.shaderFactory =
                        gradientFactory.create(
                            it.getRadians(),
                            it.getColorInts().copyOf(count),
                            it.positions.copyOf(count)
                        )
                    val insets = it.inset
                    // Each dp inset is converted and truncated to pixels before wrapping the
                    // gradient.
                    if (insets != null) {
                        val left = DimensionUtils.dpToPx(insets.left, context).toInt()
                        val top = DimensionUtils.dpToPx(insets.top, context).toInt()
                        val right = DimensionUtils.dpToPx(insets.right, context).toInt()
                        val bottom = DimensionUtils.dpToPx(insets.bottom, context).toInt()

                        drawables.add(
                            InsetDrawable(
                                foreground,
                                left,
                                top,
                                right,
                                bottom
                            )
                        )
                    } else {
                        drawables.add(foreground)
                    }
                }
            }
        }

        // It is added after the image views, so it draws above them, and the child added later
        // draws above it.
        val bg = View(context).apply {
            id = ViewCompat.generateViewId()
        }
        addView(bg)

        // Layers keep the order of badge.foregrounds, with the first drawn at the bottom.
        val layerDrawable = LayerDrawable(drawables.toTypedArray())
        bg.background = layerDrawable
        constraints.constrainToParent(bg)

        if (childView != null) {
            // The ID checked in onFinishInflate is what lets ConstraintSet address this child.
            addView(childView)
            val insetDp = badge.getInsetSum()
            // The badge's getInsetSum values are dp, converted and truncated to pixels for each
            // margin.
            constraints.setMargin(childView!!.id, ConstraintSet.LEFT, DimensionUtils.dpToPx(insetDp.left, context).toInt())
            constraints.setMargin(childView!!.id, ConstraintSet.TOP, DimensionUtils.dpToPx(insetDp.top, context).toInt())
            constraints.setMargin(childView!!.id, ConstraintSet.RIGHT, DimensionUtils.dpToPx(insetDp.right, context).toInt())
            constraints.setMargin(childView!!.id, ConstraintSet.BOTTOM, DimensionUtils.dpToPx(insetDp.bottom, context).toInt())
            constraints.constrainToParent(childView!!)
            constraints.constrainHeight(childView!!.id, ConstraintSet.WRAP_CONTENT)
        }

        constraints.constrainWidth(0, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(0, ConstraintSet.WRAP_CONTENT)
        // All constraints gathered above take effect together here.
        constraints.applyTo(this)
    }

    /** The badge that [json] describes. */
    internal fun parseJson(json: String): ProfileBadge = gson.fromJson(json, ProfileBadge::class.java)

    /**
     * Parsing happens on subscription, so bad JSON reaches the subscriber as an error instead of
     * throwing here.
     */
    internal fun parseSourceJson(json: String): Observable<ProfileBadge> = Observable.fromCallable { parseJson(json) }

    /** A loaded badge is shown, once the view is inflated. */
    internal fun onModelReady(badge: ProfileBadge) {
        // Kept so that onFinishInflate can bind a badge that arrives before inflation.
        this.badge = badge
        if (inflated) bindBadge(badge)
    }

    /** The badge of [source] could not be loaded; the view keeps what it shows. */
    fun onLoadFailed(source: LevelBadgeSource, error: Throwable) {
        Log.w("LevelProfileBadgeView", "Can't load the level badge of $source", error)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Drops any in-flight image load, so its results never reach the views.
        disposables.clear()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        inflated = true

        // The ID is checked before the child count, so a childless first child fails with the ID
        // message even when there are extra children.
        if (childCount > 0) {
            childView = getChildAt(0)
            if (childView?.id == View.NO_ID) {
                throw RuntimeException("Child view must have an ID!")
            }
        }

        if (childCount > 1) {
            throw RuntimeException("Only one child is supported!")
        }

        // Binds a badge that arrived before inflation, with childView now known.
        badge?.let { bindBadge(it) }
    }
}
