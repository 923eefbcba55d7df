/*
 * Declares where a gift menu opens and the abstract gift menu dialog that the chat and battle
 * menus extend. onAttach pulls the tracker, image loader, clock and economy manager from the live
 * component and makes the view model named by the subclass's viewModelClass. onViewCreated then
 * observes the balance, which it caches in a field, and the products, which it turns into tabs of
 * pages. A tapped gift is judged by the view model against that cached balance. The view model is
 * needed before any view is built, so onAttach must run first.
 */
package io.wondrous.sns.economy

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.meetme.util.androidx.lifecycle.observe
import com.meetme.util.time.SnsClock
import de.renmezo.calrivex.R
import io.wondrous.sns.ChatCallbacks
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.di.Injector
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.ui.adapters.GiftAdapter
import io.wondrous.sns.ui.adapters.OnProductClickListener
import io.wondrous.sns.ui.adapters.ProductPagerAdapter

/** Where a gift menu is opened. */
enum class GiftMenuType { BATTLES, VIDEO }

/**
 * The gift menu over a broadcast: the gifts of its view model's source in tabs of grid pages, and
 * the viewer's balance. A tapped gift that is unlocked and affordable goes to
 * [giftSelectedListener] and the menu closes; one that costs more than the balance opens the
 * recharge menu. A touch outside the menu is told to [dismissTouchListener] before it closes.
 */
abstract class GiftMenuDialogFragment : AbsPurchasableMenuDialogFragmentKt() {

    /**
     * Set in onAttach, so reading it earlier throws UninitializedPropertyAccessException; the rest
     * of the class reads it only through viewModel, which a subclass may override.
     */
    lateinit var mViewModel: AbstractGiftsMenuViewModel

    open val viewModel: AbstractGiftsMenuViewModel
        get() = mViewModel

    /**
     * Read once in onAttach as the key for ViewModelProvider, so the subclass picks the concrete
     * gifts view model; GiftsBottomSheet, for example, returns VideoGiftsMenuViewModel.
     */
    abstract val viewModelClass: Class<out AbstractGiftsMenuViewModel>

    abstract val giftMenuType: GiftMenuType

    /**
     * Public so that subclasses can track events with it, for example in onResume; it is set in
     * onAttach.
     */
    lateinit var tracker: SnsTracker
    private lateinit var imageLoader: ImageLoader
    private lateinit var clock: SnsClock
    private lateinit var economyManager: EconomyManager

    /**
     * Public and settable by whoever creates the menu; a subclass may fill it in onAttach when it
     * is still null.
     */
    var giftSelectedListener: ChatCallbacks? = null
    var dismissTouchListener: DismissTouchListener? = null

    /**
     * Updated from viewModel.balance and passed to giftAction on each tap, so a tap before the
     * first balance arrives is judged against 0.
     */
    private var balance = 0L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = Injector.get(context)
        tracker = component.get(SnsTracker::class.java)
        imageLoader = component.get(ImageLoader::class.java)
        clock = component.get(SnsClock::class.java)
        economyManager = component.get(EconomyManager::class.java)
        // The provider is scoped to this fragment, so the same view model instance is returned
        // again while the fragment's ViewModelStore lives.
        mViewModel = ViewModelProvider(this, component.viewModelFactory())[viewModelClass]
    }

    /**
     * Dialog.onTouchEvent sees touches that no view in the window consumed, including those
     * outside it. The listener gets the screen position of the ACTION_DOWN before super runs, and
     * with cancel-on-touch-outside, super may close the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(requireContext(), theme) {
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismissTouchListener?.onDismiss(Point(event.rawX.toInt(), event.rawY.toInt()))
            }
            return super.onTouchEvent(event)
        }
    }.apply { setCanceledOnTouchOutside(true) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_gift_menu_dialog, container, false)

    override fun onStart() {
        super.onStart()
        // The window can be null, for example when the fragment is not shown as a dialog; full
        // width and bottom gravity place the menu along the screen's bottom edge.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.sns_gift_menu_pager)
        val tabs = view.findViewById<TabLayout>(R.id.sns_gift_menu_tabs)
        val balanceView = view.findViewById<TextView>(R.id.sns_gift_menu_balance)
        viewModel.balance.observe(viewLifecycleOwner) {
            // Kept so that onGiftClick can compare the next tap with the latest balance.
            balance = it
            balanceView.text = economyManager.formatToCurrency(it)
        }
        // Each emission replaces the whole pager adapter, with one GiftPagerAdapter per tab's
        // products. setupWithViewPager must follow the new adapter so that the tabs exist before
        // their titles are set from each tab's titleResId. getTabAt returns null when fewer tabs
        // exist.
        viewModel.products.observe(viewLifecycleOwner) { data ->
            pager.adapter = PurchasableMenuTabsAdapter(data, data.map { GiftPagerAdapter(it.products) }) {}
            tabs.setupWithViewPager(pager)
            data.forEachIndexed { index, tab -> tabs.getTabAt(index)?.setText(tab.tab.titleResId) }
            // Fired only after the tabs are built, so that subscribers can select a tab.
            viewModel.mTabsAdapterCreated.onNext(Unit)
        }
    }

    /**
     * Allowing state loss lets the menu close even after the host has saved its state, without an
     * IllegalStateException.
     */
    fun dismissSheet() = dismissAllowingStateLoss()

    private fun onGiftClick(product: LockableVideoGiftProduct) {
        // LOCKED does nothing. RECHARGE opens a recharge menu, tagged UNKNOWN as its source, on
        // the activity's fragment manager, but only if that menu is a DialogFragment. SEND stores
        // the product in the view model before telling the listener, so selectedProduct is already
        // set when the listener runs, and then closes the menu.
        when (viewModel.giftAction(product, balance)) {
            AbstractGiftsMenuViewModel.GiftAction.LOCKED -> Unit
            AbstractGiftsMenuViewModel.GiftAction.RECHARGE -> {
                val recharge = economyManager.createRechargeFragment(RechargeMenuSource.UNKNOWN)
                (recharge as? DialogFragment)?.show(requireActivity().supportFragmentManager, "SnsRechargeBottomSheet")
            }
            AbstractGiftsMenuViewModel.GiftAction.SEND -> {
                viewModel.updateSelectProduct(product)
                giftSelectedListener?.onGiftSelected(product)
                dismissSheet()
            }
        }
    }

    /** The gifts of one tab, 8 to a page in 4 columns. */
    private inner class GiftPagerAdapter(gifts: List<LockableVideoGiftProduct>) :
        ProductPagerAdapter<LockableVideoGiftProduct>(gifts, imageLoader, 4, 8) {

        /**
         * Called for each page with that page's items; each page's adapter routes its clicks back
         * to onGiftClick.
         */
        override fun createPageAdapter(pageIndex: Int, items: List<LockableVideoGiftProduct>): RecyclerView.Adapter<*> =
            GiftAdapter(object : OnProductClickListener<LockableVideoGiftProduct> {
                override fun onProductClick(product: LockableVideoGiftProduct) = onGiftClick(product)
            }, null, null, clock, imageLoader).apply { submitList(items) }
    }
}
