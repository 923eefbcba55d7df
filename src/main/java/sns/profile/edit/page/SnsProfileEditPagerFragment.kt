/*
 * Runs a multi-step profile editor in a ViewPager2 whose pages come from the view model's first
 * emission, with swiping turned off so pages change only through the page callback. Child modules
 * get that callback: it turns next-button taps into close events, moves the pager forward one page
 * or reports completion, and passes cancel and error to the host's Callback. Each time pages
 * arrive, the nav view's page indicator is detached from any old pager and attached to the current
 * one. Arguments must be set, as show does, before the view model or module factory is first read.
 */
package sns.profile.edit.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IdRes
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.android.os.withParcelableDataArg
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment
import iz.PagerIndicatorListener
import nz.PagerAttacher
import sns.androidx.fragment.createFragment
import sns.profile.edit.page.adapter.ProfileEditModuleFragmentFactory
import sns.profile.edit.page.adapter.ProfileEditModulePagerAdapter
import sns.profile.edit.page.content.ProfilePageMainViewModel
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.view.ProfileEditNavView
import sns.profile.edit.page.view.ProfilePagerIndicatorAttacher
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers

class SnsProfileEditPagerFragment(
    private val viewModelFactory: ProfilePageMainViewModel.Factory,
    private val theme: SnsTheme?
) : SnsMaterialFragment(),
    ProfiledEditPageCallback.Provider {

    interface Callback {
        fun onComplete()
        fun onCancel()
        fun onError()
    }

    companion object {

        /**
         * Adds a fragment only when the container does not already hold this editor, so repeated
         * calls don't stack copies; args travel as the parcelable data argument that argsLazy
         * reads back.
         */
        fun show(context: Context, fm: FragmentManager, args: ProfileEditPageArgs, @IdRes containerViewId: Int) {
            if (fm.findFragmentById(containerViewId) !is SnsProfileEditPagerFragment) {
                val fragment =
                    fm.createFragment(context, SnsProfileEditPagerFragment::class, args.withParcelableDataArg())
                fm.commit {
                    add(containerViewId, fragment)
                }
            }
        }

        /**
         * Shows the indicator only when more than one page is visible and the current page wants
         * it; a visible count of 1 hides it whatever the page says. Does nothing before an adapter
         * exists.
         */
        private fun updatePageIndicator(fragment: SnsProfileEditPagerFragment) {
            fragment.pagerAdapter?.let { adapter ->
                fragment.navView.showPageIndicator =
                    adapter.getVisibleCount() > 1 &&
                        adapter.items[fragment.viewPager.currentItem].showIndicator
            }
        }
    }

    /**
     * Lazy because arguments are only readable once attached; the same args feed the view model
     * factory and the module fragment factory.
     */
    private val argsLazy = lazy { requireArguments().getParcelableDataArg() as ProfileEditPageArgs }

    /**
     * Scoped to this fragment's own store, so modules sharing it must reach it through this
     * fragment.
     */
    private val profileViewModel: ProfilePageMainViewModel by createViewModelLazy(
        ProfilePageMainViewModel::class,
        { this.viewModelStore },
        factoryProducer = {
            SavedStateViewModelFactory(
                { viewModelFactory.create(argsLazy.value) },
                this
            )
        }
    )

    override fun getSnsTheme(): SnsTheme? = theme

    private lateinit var viewPager: ViewPager2

    private lateinit var closeView: View

    private lateinit var navView: ProfileEditNavView

    private var pagerAdapter: ProfileEditModulePagerAdapter? = null

    var callback: Callback? = null

    /**
     * Fires once per next-button tap; hide() lets modules subscribe through closeEvents without
     * being able to emit.
     */
    private val confirmSubject = PublishSubject.create<Unit>()

    /**
     * Each call builds a new object, but all of them share this fragment's views and subject; most
     * members touch lateinit views, so they must not run before onViewCreated.
     */
    override fun getPageCallback(): ProfiledEditPageCallback = object : ProfiledEditPageCallback {

        override val closeEvents: Observable<Unit> get() = confirmSubject.hide()

        override fun onBackPressed() {
            // A missing adapter counts as 0 items, so the check fails. With 3 items, currentItem 1
            // moves to 2; at 2 the flow completes instead.
            if (viewPager.adapter != null && viewPager.currentItem < (viewPager.adapter?.itemCount ?: 0) - 1) {
                viewPager.currentItem++
                updatePageIndicator(this@SnsProfileEditPagerFragment)
            } else {
                callback?.onComplete()
            }
        }

        override fun onDone() {
            closeView.visibility = View.GONE
        }

        override val navView: ProfileEditNavView get() = this@SnsProfileEditPagerFragment.navView

        override fun setNavVisible(visible: Boolean) {
            navView.apply {
                // Passing true means busy: the button turns INVISIBLE, keeping its layout space,
                // while the loading view shows.
                nextButton.visibility = if (visible) View.INVISIBLE else View.VISIBLE
                loadingView.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }

        override fun dismiss() {
            callback?.onError()
        }

        override fun onModuleResumed(module: Fragment) {
            // The next button says what it does for the shown module: save or confirm.
            (module as? ProfileModuleFragment)?.let { navView.nextButton.setText(it.getButtonLabelRes(it.pageType)) }
            updatePageIndicator(this@SnsProfileEditPagerFragment)
        }

        override fun onValueChanged() {
            navView.nextButton.isEnabled = true
        }

        override fun setToolbarColor(color: Int) {
            view?.setBackgroundColor(color)
        }

        override fun setSpaceVisible(visible: Boolean) {
            navView.widgetContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun showKeyboardWhenReady(view: View) {
            // Posted so focus and the keyboard request happen after the view is attached; if
            // nothing inside has focus the view itself asks for it, and nothing is shown when
            // focus still can't be found.
            view.post {
                if (view.findFocus() == null) view.requestFocus()
                view.findFocus()?.let { focused ->
                    val imm = focused.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_pager_fragment, container, false)
    }

    override fun onDestroyView() {
        // The guard covers a view torn down before onViewCreated assigned the pager; pagerAdapter
        // itself is kept and set on the next pager.
        if (::viewPager.isInitialized) viewPager.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pageCallback = getPageCallback()
        closeView = view.findViewById<View>(R.id.sns_profile_edit_close).apply {
            setOnClickListener { callback?.onCancel() }
        }

        navView = view.findViewById<ProfileEditNavView>(R.id.sns_profile_edit_nav).apply {
            nextButton.setOnClickListener {
                confirmSubject.onNext(Unit)
            }
        }
        viewPager = view.findViewById<ViewPager2>(R.id.sns_profile_edit_pager).apply {
            // Stops swiping, so the callback's forward step is the only way between pages.
            isUserInputEnabled = false
            children.firstOrNull { it is RecyclerView }?.let {
                (it as RecyclerView).isNestedScrollingEnabled = false
            }
        }

        // Takes only the first emission; an error becomes an empty list, which ends the flow
        // below.
        val pagesSingle = profileViewModel.pages
            .subscribeOn(Schedulers.io())
            .firstOrError()
            .onErrorReturnItem(emptyList())

        LiveDataUtils.observeSingle(pagesSingle, viewLifecycleOwner) { pages ->
            if (pages.isEmpty()) {
                // The new pager has no adapter yet here, so this reaches onComplete.
                pageCallback.onBackPressed()
                return@observeSingle
            }

            // The first load builds the adapter; after a view is recreated, the kept adapter gets
            // the new pages and is set on the new pager.
            if (pagerAdapter == null) {
                pagerAdapter = ProfileEditModulePagerAdapter(
                    this,
                    ProfileEditModuleFragmentFactory(argsLazy.value),
                    pages
                )
                viewPager.adapter = pagerAdapter
            } else {
                pagerAdapter!!.updateItems(pages)
                if (viewPager.adapter !== pagerAdapter) viewPager.adapter = pagerAdapter
            }

            // Detach the page indicator from any previous pager and attach it to this one
            val currentNavView = pageCallback.navView
            val pager = viewPager
            val attacher: PagerAttacher = ProfilePagerIndicatorAttacher()
            val indicator = currentNavView.pageIndicator.indicator
            // Dropping the old attacher and its listener leaves the indicator holding no reference
            // to a destroyed pager.
            indicator.attacher?.let {
                it.detach()
                indicator.attacher = null
                indicator.attachAction = null
            }
            // Reset before attaching, so the new attacher starts from an uninitialized indicator.
            indicator.initialized = false
            attacher.attach(indicator, pager)
            indicator.attacher = attacher
            indicator.attachAction = PagerIndicatorListener(indicator, pager, attacher)

            // Run after the adapter is set, because the visible count and current item come from
            // it.
            updatePageIndicator(this)
        }
    }
}
