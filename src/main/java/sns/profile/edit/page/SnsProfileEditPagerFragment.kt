package sns.profile.edit.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ba.CloseClickListener
import com.meetme.broadcast.service.SavedPagesConsumer
import com.meetme.broadcast.service.ViewLifecycleHelper
import com.meetme.util.android.ViewLifecycleHelperUtil
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.android.os.toArgs
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.broadcast.ProfileModulesMapper
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment
import iz.PagerIndicatorListener
import nz.PagerAttacher
import sns.androidx.fragment.createFragment
import sns.profile.edit.page.adapter.ProfileEditModuleFragmentFactory
import sns.profile.edit.page.adapter.ProfileEditModulePagerAdapter
import sns.profile.edit.page.content.ProfilePageMainViewModel
import sns.profile.edit.page.view.ProfileEditNavView
import sns.profile.edit.page.view.ProfilePagerIndicatorAttacher
import unnamed.CollectionCapacity
import zt.Schedulers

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

        fun show(context: Context, fm: FragmentManager, args: ProfileEditPageArgs, @IdRes containerViewId: Int) {
            // Skips adding when the container already holds this fragment, so repeated calls don't
            // stack copies.
            if (fm.findFragmentById(containerViewId) !is SnsProfileEditPagerFragment) {
                val fragment =
                    fm.createFragment(context, SnsProfileEditPagerFragment::class, args.toArgs()) as SnsProfileEditPagerFragment
                fm.commit {
                    add(containerViewId, fragment)
                }
            }
        }

        /**
         * The indicator appears only with more than one visible page and only while the current
         * page is itself visible.
         */
        private fun updatePageIndicator(fragment: SnsProfileEditPagerFragment) {
            fragment.pagerAdapter?.let { adapter ->
                fragment.navView.setShowPageIndicator(
                    adapter.visibleCount > 1 &&
                        adapter.items[fragment.viewPager.currentItem].isVisible
                )
            }
        }
    }

    /**
     * Arguments are read on first use; requireArguments() throws if the fragment has none.
     */
    private val argsLazy = lazy { requireArguments().getParcelableDataArg() as ProfileEditPageArgs }

    private val profileViewModel: ProfilePageMainViewModel by createViewModelLazy(
        ProfilePageMainViewModel::class,
        { this.viewModelStore },
        {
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

    private val viewLifecycleHelper = ViewLifecycleHelper(this, 6)

    private val confirmSubject = CollectionCapacity.create("create<Unit>()")

    override fun provideProfiledEditPageCallback(): ProfiledEditPageCallback = object : ProfiledEditPageCallback {

        override val closeEvents: Observable<Unit> get() = confirmSubject.hide()

        override fun onBackPressed() {
            // Advances one page unless already on the last one. With 3 items, currentItem 1 moves
            // to 2, while currentItem 2 completes the flow.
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

        override fun getNavView(): ProfileEditNavView = navView

        override fun setNavVisible(visible: Boolean) {
            navView.apply {
                // When visible is true, the loading view shows and the next button becomes
                // INVISIBLE, which keeps its layout space. When false, this is reversed and the
                // loading view is GONE.
                nextButton.visibility = if (visible) View.INVISIBLE else View.VISIBLE
                loadingView.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }

        override fun dismiss() {
            callback?.onError()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_pager_fragment, container, false)
    }

    override fun onDestroyView() {
        // The helper is unbound before the view is torn down.
        ViewLifecycleHelperUtil.unbind(viewLifecycleHelper)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewLifecycleHelperUtil.bind(viewLifecycleHelper, view)

        val pageCallback = provideProfiledEditPageCallback()
        closeView = view.findViewById<View>(R.id.sns_profile_edit_close).apply {
            setOnClickListener(CloseClickListener(this@SnsProfileEditPagerFragment, 11))
        }

        navView = view.findViewById<ProfileEditNavView>(R.id.sns_profile_edit_nav).apply {
            nextButton.setOnClickListener {
                // Each tap emits on the subject that closeEvents exposes to pages.
                confirmSubject.onNext(Unit)
            }
        }
        viewPager = view.findViewById<ViewPager2>(R.id.sns_profile_edit_pager).apply {
            // Swiping is disabled, so pages change only through onBackPressed.
            isUserInputEnabled = false
            // Stops the pager's internal RecyclerView from taking part in nested scrolling with
            // its parents.
            children.firstOrNull { it is RecyclerView }?.let {
                (it as RecyclerView).isNestedScrollingEnabled = false
            }
        }

        val viewModel = profileViewModel
        val userId = viewModel.args.userId
        val loadedPages = viewModel.repository.loadPages(userId)
            .map(ProfileModulesMapper(viewModel, 21))
            .doOnNext(SavedPagesConsumer(viewModel, 12))
        // concatArray subscribes to loadedPages only if savedPages completes empty, and
        // firstOrError keeps just the first list. An error or no emission becomes an empty list,
        // which the observer treats as having nothing to edit.
        val pagesSingle = Observable.concatArray(viewModel.savedPages, loadedPages)
            .subscribeOn(Schedulers.io())
            .firstOrError()
            .onErrorReturnItem(emptyList())

        LiveDataUtils.observeSingle(pagesSingle, viewLifecycleOwner) { pages ->
            if (pages.isEmpty()) {
                // On a newly created view the pager has no adapter yet, so this always ends in
                // callback.onComplete().
                pageCallback.onBackPressed()
                return@observeSingle
            }

            // The adapter is kept for the fragment's lifetime; later results only replace its
            // items.
            if (pagerAdapter == null) {
                pagerAdapter = ProfileEditModulePagerAdapter(
                    this,
                    ProfileEditModuleFragmentFactory(argsLazy.value),
                    pages
                )
                viewPager.adapter = pagerAdapter
            } else {
                pagerAdapter!!.updateItems(pages)
            }

            // Detach the page indicator from any previous pager and attach it to this one
            val currentNavView = pageCallback.getNavView()
            val pager = viewPager
            val attacher: PagerAttacher = ProfilePagerIndicatorAttacher()
            val indicator = currentNavView.pageIndicator.indicator
            // Detach any previous attacher first so the indicator never stays bound to an old
            // pager.
            indicator.attacher?.let {
                it.detach()
                indicator.attacher = null
                indicator.attachAction = null
            }
            // Reset so the new attacher starts the indicator from a clean state.
            indicator.initialized = false
            attacher.attach(indicator, pager)
            indicator.attacher = attacher
            indicator.attachAction = PagerIndicatorListener(indicator, pager, attacher)

            updatePageIndicator(this)
        }
    }
}
