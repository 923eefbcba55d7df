package sns.profile.edit.page.module.select

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import java.io.Serializable
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.ProfileCommonDialogFactory
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.view.ProfileEditPageView

/**
 * Base [ProfileModuleFragment] for modules that let the user
 * select items from a list.
 *
 * Works together with:
 * - [ProfileEditSelectViewModel]
 * - [ProfileEditSelectAdapter].
 */
abstract class ProfileEditSelectModuleFragment<T : Serializable> : ProfileModuleFragment() {

    abstract fun getViewModel(): ProfileEditSelectViewModel<T>

    abstract fun getConfig(): ProfileEditSelectModule<T>

    lateinit var adapter: ProfileEditSelectAdapter<T>
    lateinit var dialogFactory: ProfileCommonDialogFactory

    /**
     * Tells the page callback, via the view's message queue,
     * that this module has been resumed.
     */
    final override fun onResume() {
        super.onResume()
        val pageCallback = this.pageCallback
        // Posting runs the callback after onResume returns, and it uses the callback read just
        // above.
        requireView().post { pageCallback.onModuleResumed(this) }
    }

    // region Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView() as ProfileEditPageView)
            .inflateLayout(R.layout.sns_profile_edit_select_single)

        dialogFactory = ProfileCommonDialogFactory(requireContext(), viewLifecycleOwner)

        // The observers below use the lateinit adapter, so the recycler must be set up first.
        initRecycler(view)

        val pageCallback = this.pageCallback

        observeView(getViewModel().userSelected) { state ->
            val newItems = state.availableOptions
            val items = adapter.items
            // The shown list is replaced only when the new options differ from it in content or
            // order.
            val itemsChanged = if (items != newItems) {
                items.clear()
                items.addAll(newItems)
                true
            } else {
                false
            }

            val userSelected = state.userSelected
            val selectedItems = adapter.selectedItems
            // An empty selection counts as a change only if something was selected before; a
            // non-empty one always counts.
            val selectionChanged = if (userSelected.isEmpty()) {
                if (selectedItems.isEmpty()) {
                    false
                } else {
                    selectedItems.clear()
                    true
                }
            } else {
                selectedItems.clear()
                selectedItems.addAll(userSelected)
                true
            }

            // A single full refresh covers both option and selection changes.
            if (itemsChanged || selectionChanged) {
                adapter.notifyDataSetChanged()
            }

            // Next is only enabled while the selection count is within the configured bounds
            val selectedCount = userSelected.size
            // With min 1 and max 3, zero selected disables Next and two selected enables it.
            pageCallback.navView.nextButton.isEnabled =
                getConfig().minSelectCount <= selectedCount && selectedCount <= getConfig().maxSelectCount
        }

        observeView(getViewModel().backClicks) { pageCallback.onBackPressed() }

        observeView(getViewModel().errors) { dialogFactory.showGenericErrorDialog() }

        observeView(getViewModel().navVisible) { pageCallback.setNavVisible(it) }

        // Close events of the page are forwarded to the view model as done clicks
        observeWithLifecycle(pageCallback.closeEvents) { getViewModel().doneClicks.onNext(Unit) }
    }

    // endregion

    // region Recycler

    private fun initRecycler(view: View) {
        val formatter = createFormatter()
        // Clicks go to the view model, and the highlighted selection follows from the next emitted
        // state.
        adapter = ProfileEditSelectAdapter(formatter) { getViewModel().onOptionClicked(it) }

        view.findViewById<RecyclerView>(R.id.sns_profile_edit_recycler).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The qualifier is needed because inside apply, adapter means the RecyclerView's own
            // property.
            adapter = this@ProfileEditSelectModuleFragment.adapter
        }
    }

    /**
     * Properly format an item for display.
     */
    abstract fun createFormatter(): ProfileEditSelectAdapter.Formatter<T>

    // endregion
}
