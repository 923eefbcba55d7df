/*
 * Loads design themes and applies design values to Android views. setup builds a Retrofit client
 * and stores one DesignSystem in instance. The constructor stores the bundled default theme at
 * once, then asks the remote service for a replacement. Themes live in a map keyed by ThemeId, and
 * each stored id is announced on themeRequests. The companion helpers turn colour strings,
 * CSS-style linear gradients, opacity percentages and font tokens into Android colours, shaders
 * and typefaces, and set them on views.
 */
package de.renmezo.eve_core.ui.designsystem

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.fasterxml.jackson.databind.ObjectMapper
import de.renmezo.calrivex.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import timber.log.Timber
import de.renmezo.eve_core.model.ThemeId

class DesignSystem(private val context: Context, private val designRepository: DesignRepository) {

    @Keep
    companion object {
        /**
         * Where the design tokens are fetched from; a host app may point it elsewhere.
         */
        var BASE_URL = "https://design-tokens.example/tokens/1/app/"

        /**
         * Null until setup runs; each call to setup replaces it with a new DesignSystem that has
         * its own theme map.
         */
        var instance: DesignSystem? = null

        /**
         * Constructing the DesignSystem here immediately stores the bundled theme and starts the
         * remote fetch, see init.
         */
        @JvmStatic
        fun setup(context: Context) {
            // The call adapter subscribes every request on the io scheduler, so results arrive off
            // the main thread; this is why loadTheme posts them back to the main looper. BASE_URL
            // is read here for the base URL and again by loadTheme for each theme file.
            val api = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create(ObjectMapper()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(DesignApi::class.java)

            val repository = DesignRepository(api)

            instance = DesignSystem(context, repository)
        }

        /**
         * Handles two forms. A string starting with "#" becomes a solid colour whose alpha is
         * computed from 100%, replacing any alpha in the string. "linear-gradient(...)" becomes a
         * shader drawable. Anything else, including "transparent", leaves the background
         * untouched.
         */
        fun applyBackground(view: View, color: String) {
            if (color.startsWith("#")) {
                view.setBackgroundColor(parseColorWithOpacity(color, null))
            } else {
                if (color.startsWith("linear-gradient(") && color.endsWith(")")) {
                    view.background = ShapeDrawable(RectShape()).apply {
                        shaderFactory = object : ShapeDrawable.ShaderFactory() {
                            // ShapeDrawable calls this with its size whenever its bounds change,
                            // so the gradient end points are recomputed for each size.
                            override fun resize(width: Int, height: Int): Shader {
                                val w = width.toFloat()
                                val h = height.toFloat()
                                if (!(color.startsWith("linear-gradient(") && color.endsWith(")"))) {
                                    return CssParser.createLinearGradient(w, h)
                                }
                                return try {
                                    // strip "linear-gradient(" and the closing bracket, then split into angle and color stops
                                    val parts = color.subSequence(16, color.length).dropLast(1).split(", ")
                                    // For "linear-gradient(90deg, #fff 0%, #000 100%)" the parts
                                    // are "90deg", "#fff 0%" and "#000 100%". An angle plus at
                                    // least two stops is needed; fewer falls back to
                                    // CssParser.createLinearGradient.
                                    if (parts.size < 3) {
                                        CssParser.createLinearGradient(w, h)
                                    } else {
                                        val first = parts[0]
                                        // -1 stands for an angle that could not be read, and it is
                                        // handled like any non-axis angle below.
                                        var degrees = -1
                                        if (first.length >= 5 || first.endsWith("deg")) {
                                            val digits = first.replace("deg", "")
                                            // isDigitsOnly rejects signs and decimals, so "-90deg"
                                            // or "45.5deg" keep degrees at -1, while "90deg" gives
                                            // 90.
                                            if (TextUtils.isDigitsOnly(digits)) {
                                                // An empty digit string such as the one from "deg"
                                                // passes isDigitsOnly but throws here, as does an
                                                // overlong one; both land in the catch below.
                                                degrees = digits.toInt()
                                            }
                                        }
                                        // Index 0 is the angle, so only the remaining parts become
                                        // colour stops; a part that yields null is dropped.
                                        val tokens = parts.mapIndexedNotNull { index, part ->
                                            if (index == 0) null else CssParser.parseGradientColorToken(part)
                                        }
                                        // Start is (x0, y0) and end is (x1, y1), with y growing
                                        // downward: 0 runs bottom to top, 90 left to right, 180
                                        // top to bottom and 270 right to left.
                                        var (x0, y0, x1, y1) = arrayOf(0f, 0f, 0f, 0f)
                                        // only the four axis-aligned angles move an end point, others stay at the origin
                                        when (degrees) {
                                            0 -> y0 = h
                                            90 -> x1 = w
                                            180 -> y1 = h
                                            270 -> x0 = w
                                        }
                                        val colors = tokens.map { it.color }.toIntArray()
                                        // Positions are percentages scaled to the 0..1 range
                                        // LinearGradient expects, so 50 becomes 0.5; colours and
                                        // positions keep the same token order.
                                        val positions = tokens.map { it.position / 100f }.toFloatArray()
                                        LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP)
                                    }
                                } catch (e: Exception) {
                                    // Any parse failure is logged and replaced by
                                    // CssParser.createLinearGradient, so drawing still gets a
                                    // shader.
                                    Timber.d(e, "Cant parse Gradient instruction")
                                    CssParser.createLinearGradient(w, h)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * A GradientDrawable keeps its shape and gets a new fill colour. Any other drawable is
         * tinted with SRC_IN, which keeps its alpha mask and replaces its colours.
         */
        fun applyDrawableColor(drawable: Drawable, colorString: String) {
            when (drawable) {
                is GradientDrawable -> {
                    val color = CssParser.parseColor(colorString)
                    drawable.setColor(color)
                }
                else -> {
                    val color = CssParser.parseColor(colorString)
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }

        /**
         * Recolours only the first layer of a LayerDrawable background. Any other background, or a
         * layer lookup that throws, leaves the view unchanged; a throwing lookup is also logged.
         */
        fun applyLayerBackgroundColor(view: View, colorBackground: String) {
            val drawable = try {
                if (view.background is LayerDrawable) {
                    (view.background as LayerDrawable).getDrawable(0)
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e("DesignSystem", "Error getting background for index 0", e)
                null
            }

            if (drawable == null) return

            applyDrawableColor(drawable, colorBackground)
        }

        fun setTextColor(view: TextView, color: String, opacity: String?) {
            view.setTextColor(parseColorWithOpacity(color, opacity))
        }

        /**
         * Opacity is a percentage string such as "50%" and replaces any alpha in the colour: 50
         * gives 50 * 2.55 = 127.5, truncated to alpha 127. A null opacity means 100. An
         * unparseable colour or opacity yields opaque black rather than an exception.
         */
        fun parseColorWithOpacity(colorString: String, opacity: String?): Int {
            // Checked before parsing, so "transparent" ignores any opacity argument.
            if (colorString == "transparent") return Color.TRANSPARENT
            return try {
                val percentage = opacity?.replace("%", "")?.toInt() ?: 100
                val color = Color.parseColor(colorString)
                val alpha = (percentage * 2.55f).toInt()
                return ColorUtils.setAlphaComponent(color, alpha)
            } catch (e: Exception) {
                Timber.d(e, "error parsing color")
                Color.BLACK
            }
        }

        /**
         * A null spec does nothing. The typeface changes only when getFontResId maps the family
         * and weight, while the size is always applied in dp.
         */
        fun applyTypography(textView: TextView, json: TypographyJson?) {
            json ?: return
            getFontResId(json.fontFamily, json.fontWeight)?.let {
                val font = ResourcesCompat.getFont(textView.context, it)
                textView.typeface = font
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, json.fontSize.toFloat())
        }

        /**
         * Always asks for the Bold weight. size must be a plain number string, since toFloat
         * throws on anything else, for example "16px".
         */
        fun applyTextStyle(textView: TextView, family: String, size: String) {
            getFontResId(family, "Bold")?.let {
                val font = ResourcesCompat.getFont(textView.context, it)
                textView.typeface = font
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        }

        fun resolveColor(system: DesignSystem, colorString: String): Int {
            return CssParser.parseColor(colorString)
        }

        /**
         * Only the Montserrat family with the weights Bold, ExtraBold Italic, SemiBold or Medium
         * has a font. Every other pair returns null, and the callers then keep the current
         * typeface.
         */
        @FontRes
        fun getFontResId(family: String?, weight: String?): Int? {
            if (family == "Montserrat") {
                return when (weight) {
                    "Bold" -> R.font.montserrat_bold
                    "ExtraBold Italic" -> R.font.montserrat_extra_bold_italic
                    "SemiBold" -> R.font.montserrat_semi_bold
                    "Medium" -> R.font.montserrat_medium
                    else -> null
                }
            }
            return null
        }
    }

    /**
     * Used only to parse the bundled default design.
     */
    private val objectMapper = ObjectMapper()
    /**
     * Keyed by theme id; loads that are not forced never replace an existing entry.
     */
    val themes = HashMap<ThemeId, Theme>()
    private val disposables = CompositeDisposable()
    /**
     * Emits the id of each theme once it is stored.
     */
    val themeRequests = PublishSubject.create<ThemeId>()
    /**
     * Read once, during init. A malformed asset becomes an IllegalStateException that makes the
     * constructor throw. An error opening the asset propagates unwrapped, because it happens
     * before the try.
     */
    private val defaultDesign = lazy(mode = LazyThreadSafetyMode.NONE) {
        val fileString = context.assets.open("interaction-light.json").bufferedReader().use { it.readText() }
        return@lazy try {
            objectMapper.readValue(fileString, DesignDataJson::class.java)
        } catch (exception: Exception) {
            throw IllegalStateException("Error parsing design system default json", exception)
        }
    }

    /**
     * The synchronous bundled load puts a DEFAULT entry in place before any getTheme call. The
     * forced second load then fetches from the network and overwrites that entry when the response
     * arrives.
     */
    init {
        // bundled design first, then replace it with the remote one
        loadTheme(ThemeId.DEFAULT, defaultDesign.value, false)
        loadTheme(ThemeId.DEFAULT, null, true)
    }

    /**
     * With force false, an id already in the map is skipped. A null json triggers a fetch of
     * BASE_URL + id + "-light.json"; otherwise the given design is stored at once on the caller's
     * thread.
     */
    fun loadTheme(themeId: ThemeId, json: DesignDataJson?, force: Boolean) {
        if (!force && themes.containsKey(themeId)) {
            return
        }

        if (json == null) {
            // The subscription is kept in disposables. A failed fetch is only printed, and the map
            // keeps its previous entry for the id.
            disposables.add(
                designRepository.designApi.fetchDesignData(BASE_URL + themeId.id + "-light.json")
                    .subscribe({ design ->
                        Handler(Looper.getMainLooper()).post {
                            themes[themeId] = Theme(design, themeId)
                            themeRequests.onNext(themeId)
                            Log.d("DesignSystem", "Adding design for $themeId")
                        }
                    }, { it.printStackTrace() })
            )
        } else {
            themes[themeId] = Theme(json, themeId)
            themeRequests.onNext(themeId)
            Log.d("DesignSystem", "Adding design for $themeId")
        }
    }

    /**
     * Unknown ids fall back to the DEFAULT theme, which init stores before the constructor
     * returns.
     */
    fun getTheme(themeId: ThemeId): Theme {
        if (themes.containsKey(themeId)) {
            return themes[themeId]!!
        } else {
            return themes[ThemeId.DEFAULT]!!
        }
    }
}
