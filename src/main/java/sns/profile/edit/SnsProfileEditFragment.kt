/*
 * Hosts the profile-editing screen: onCreate reads the parcelable args and pushes the request
 * source into the view model, and onViewCreated subscribes to the view model's module list. Each
 * emission rebuilds the child fragments in the modules container from that list. The adapter
 * creates one fragment per config, in list order, and the transaction is committed synchronously.
 * The subscription is held in a CompositeDisposable that is cleared when the view is destroyed,
 * and args must be set before onViewCreated reads it.
 */
package sns.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.utils.rxjava.addDisposable
import de.renmezo.calrivex.R
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import sns.profile.edit.main.SnsEditProfileArgs
import sns.profile.edit.main.SnsProfileEditViewModel

internal class SnsProfileEditFragment(
    private val snsTheme: SnsTheme,
    private val viewModelFactory: ViewModelProvider.Factory,
    private val adapter: SnsProfileEditModuleAdapter,
) : SnsMaterialFragment() {

    /**
     * Built by the injected factory and scoped to this fragment, so it outlives view recreation.
     */
    private val viewModel by viewModels<SnsProfileEditViewModel> { viewModelFactory }

    private lateinit var args: SnsEditProfileArgs
    private lateinit var modulesContainer: ViewGroup

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // args is lateinit and read in onViewCreated; the fragment lifecycle runs this first.
        args = requireArguments().getParcelableDataArg()
        // A null source is replaced by a fixed placeholder, so the subject always receives a
        // value.
        viewModel.requestSubject.onNext(args.source ?: "_unknown_")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_fragment, container, false)
    }

    override fun onDestroyView() {
        // clear disposes the module subscription but keeps the composite usable for a later view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        modulesContainer = view.findViewById(R.id.sns_profile_edit_modules_container)

        // Shared by every module created below; unlike the value sent in onCreate, source here may
        // be null.
        val moduleParams = ModuleParams(args.extras, args.source)

        view.findViewById<ImageView>(R.id.sns_profile_header_close_btn)
            .setOnClickListener { requireActivity().onBackPressed() }

        disposables.addDisposable(
            viewModel.modules
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { modules ->
                    // Builds one fragment per configured module and adds them to the container
                    val ctx = requireContext()
                    val fragmentTransaction = childFragmentManager.beginTransaction()
                    // Dropping the fragments already in the container makes each emission replace
                    // the modules rather than append to them.
                    childFragmentManager.fragments
                        .filter { it.id == R.id.sns_profile_edit_modules_container }
                        .forEach { fragmentTransaction.remove(it) }

                    modules.forEachIndexed { i, config ->
                        // A module that no adapter shows (such as gender) gets no fragment.
                        val fragment = adapter.createModule(ctx, config, i, modules, moduleParams) ?: return@forEachIndexed
                        fragmentTransaction.add(R.id.sns_profile_edit_modules_container, fragment)
                    }
                    // The commit is synchronous, so a following emission's removal step finds the
                    // fragments added here.
                    fragmentTransaction.commitNow()
                }
        )
    }

    override fun getSnsTheme() = snsTheme

    companion object
}
