/*
 * Loads gesture products and the gesture types named in the menu config, groups them into one row
 * per type, and tracks which product the user has chosen for each type. The inventory refresh runs
 * first, and switchMap then moves to the gifts stream. Its successes are combined with the config
 * into rows, and its errors, together with empty or filled row lists, become ContentState values.
 * A click goes through onGestureClicked, which marks the product as pending in selectedByType,
 * downloads its source when no local path exists and then calls selectGesture. selectGesture
 * toggles the choice in selectedGestures, reports it through selectedGestureChange and saves the
 * ids as JSON.
 */
package io.wondrous.sns.economy

import androidx.lifecycle.MutableLiveData
import com.meetme.util.android.PreferenceHelper
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.model.GestureProduct
import io.wondrous.sns.data.model.GestureType
import io.wondrous.sns.data.rx.Result

class GesturesViewModel(
    private val downloadManager: UnlockablesDownloadManager,
    private val gesturesPreferenceHelper: GesturesPreferenceHelper,
    giftsRepository: GiftsRepository,
    inventoryRepository: InventoryRepository,
    configRepository: ConfigRepository
) : RxViewModel() {

    /**
     * Emits the type with its newly chosen product, or with null when the choice for that type was
     * cleared.
     */
    private val selectedGestureChange = MutableLiveData<Pair<GestureType, GestureProduct?>>()
    /**
     * Pairs a product with true while its download is subscribed and with false once it ends,
     * whether by success or by error.
     */
    private val gestureStatus = MutableLiveData<Pair<GestureProduct, Boolean>>()

    val gestureStatusLiveData: MutableLiveData<Pair<GestureProduct, Boolean>> = gestureStatus
    val selectedGestureChangeLiveData: MutableLiveData<Pair<GestureType, GestureProduct?>> = selectedGestureChange

    /**
     * Products clicked but not yet applied by selectGesture, at most one per type.
     */
    private val selectedByType = mutableMapOf<GestureType, GestureProduct>()
    /**
     * Current choices; selectGesture keeps at most one product per type here by removing the old
     * one before adding.
     */
    private val selectedGestures = mutableListOf<GestureProduct>()

    /**
     * A refresh error resumes with an empty stream, so if the refresh fails or emits nothing the
     * gifts stream is never subscribed; each refresh emission restarts the gifts stream.
     */
    val gesturesSource: Observable<Result<List<GestureProduct>>> = inventoryRepository.refreshInventory()
        .onErrorResumeNext(Observable.empty())
        .subscribeOn(Schedulers.io())
        .switchMap {
            giftsRepository.giftsAndReloadNewGift()
        }

    private val gestureMenuErrors: Observable<ContentState> = gesturesSource.errorsOf()
        .map { ContentState.ERROR }

    private val gestureMenuConfig: Observable<List<GestureType>> = configRepository.magicMenuConfig
        .map { config -> config.getMenuItems().filterIsInstance<GestureType>() }
        .subscribeOn(Schedulers.io())

    /**
     * Rows are rebuilt whenever either gestures or config emits, once both have emitted;
     * replay(1).refCount() shares one upstream subscription and hands the latest rows to late
     * subscribers.
     */
    internal val gestureItems: Observable<List<GestureRowItem>> = Observable.combineLatest(
        gesturesSource.successData(),
        gestureMenuConfig,
        BiFunction { gestures: List<GestureProduct>, types: List<GestureType> ->
            buildGestureRows(this, gestures, types)
        }
    ).replay(1).refCount()

    /**
     * EMPTY_DATA when no configured type has a product, e.g. config [HEART] with only PALM
     * products gives an empty row list.
     */
    val gestureItemsAndErrors: Observable<ContentState> = gestureItems
        .map { if (it.isEmpty()) ContentState.EMPTY_DATA else ContentState.CONTENT }
        .mergeWith(gestureMenuErrors)

    fun onGestureClicked(product: GestureProduct?) {
        if (product == null) {
            return
        }
        // Records the click as the pending product for its type, replacing an earlier one;
        // selectGesture only acts while this entry is present.
        selectedByType.remove(product.type)
        selectedByType[product.type] = product
        // A null or empty path means the source is not on disk yet.
        if (product.pathToDownloadedSource.isNullOrEmpty()) {
            // Two retries give three attempts in total; results arrive on the main thread, where
            // the LiveData value setters in doFinally and selectGesture run.
            val download = downloadManager.downloadFile(product.productUrl)
                .retry(2L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val started = download.doOnSubscribe {
                gestureStatus.value = Pair(product, true)
            }
            val finished = started.doFinally {
                gestureStatus.value = Pair(product, false)
            }
            // Errors left after the retries are dropped without selecting, so the product stays
            // pending.
            addDisposable(finished.subscribe({ selectGesture(product) }, {}))
        } else {
            selectGesture(product)
        }
    }

    fun selectGesture(product: GestureProduct) {
        // A stale product does nothing: click A (downloading), then B of the same type (local)
        // selects B and clears the type, so A's later finish is ignored.
        if (selectedByType.containsValue(product)) {
            val selectedGesture = selectedGestures.find { gesture -> gesture.type == product.type }
            if (selectedGesture != null) { // User has selected some gesture for this type
                selectedGestures.remove(selectedGesture)
                // Example: h1 chosen for HEART; clicking h2 swaps it and emits (HEART, h2), while
                // clicking h1 again removes it and emits (HEART, null).
                if (selectedGesture.id != product.id) {
                    selectedGestures.add(product)
                    selectedGestureChange.setValue(Pair(product.type, product))
                } else {
                    selectedGestureChange.setValue(Pair(product.type, null))
                }
            } else {
                selectedGestures.add(product)
                selectedGestureChange.setValue(Pair(product.type, product))
            }

            // Persist the ids of the selected gestures as JSON
            val gestureIds = selectedGestures.map { it.id }
            // Stores the whole current list, e.g. ["a","b"], overwriting the value under the key
            // that getSelectedGestureIds reads.
            val json = gesturesPreferenceHelper.gson.toJson(gestureIds)
            PreferenceHelper.putString(gesturesPreferenceHelper.context, gesturesPreferenceHelper.preferenceKey, json)
            // Clearing the pending mark makes repeat calls without a new click do nothing.
            selectedByType.remove(product.type)
        }
    }

    /**
     * The when expression must cover every GestureType, so a new type needs an icon here before it
     * compiles.
     */
    private fun iconRes(type: GestureType): Int = when (type) {
        GestureType.CLOSED -> R.drawable.sns_ic_gesture_closed
        GestureType.HANG -> R.drawable.sns_ic_gesture_hang
        GestureType.HEART -> R.drawable.sns_ic_gesture_heart
        GestureType.MEOW -> R.drawable.sns_ic_gesture_meow
        GestureType.POINT -> R.drawable.sns_ic_gesture_point
        GestureType.PRAY -> R.drawable.sns_ic_gesture_pray
        GestureType.THUMBS -> R.drawable.sns_ic_gesture_thumbs
        GestureType.PALM -> R.drawable.sns_ic_gesture_palm
    }

    companion object {
        /**
         * One row per configured type in config order, skipping types without products; unlocked
         * products come first (false sorts before true), then ascending sortWeight, e.g. locked 1,
         * unlocked 5, unlocked 2 becomes unlocked 2, unlocked 5, locked 1.
         */
        internal fun buildGestureRows(
            viewModel: GesturesViewModel,
            gestures: List<GestureProduct>,
            types: List<GestureType>
        ): List<GestureRowItem> {
            return types.mapNotNull { type ->
                gestures.filter { it.type == type }
                    .sortedWith(
                        compareBy<GestureProduct>(
                            { !it.isUnlocked },
                            { it.sortWeight }
                        )
                    )
                    .takeIf { it.isNotEmpty() }
                    ?.let { gestures ->
                        GestureRowItem(
                            gestureType = type,
                            gestureResourceId = viewModel.iconRes(type),
                            products = gestures)
                    }
            }
        }
    }
}
