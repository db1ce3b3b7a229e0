package com.landavik.arch

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.landavik.di.AssistedSavedStateViewModelFactory
import com.landavik.di.FragmentInjector
import javax.inject.Inject

/**
 * Base of the app's fragments: injection when attached, presenters kept as view models.
 */
abstract class BaseFragment : Fragment() {

    @Inject
    lateinit var presenterFactories: Map<Class<*>, @JvmSuppressWildcards AssistedSavedStateViewModelFactory<*>>

    /**
     * Called by the activity's injector when the fragment attaches; injects through onInject.
     */
    open fun accept(fragmentInjector: FragmentInjector) {
        onInject(fragmentInjector)
    }

    open fun onInject(fragmentInjector: FragmentInjector) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            onFragmentAttachedToChildFragmentManager(fragment)
        }
    }

    open fun onFragmentAttachedToChildFragmentManager(fragment: Fragment) {
    }

    /**
     * The presenter of type P for this fragment, made by the graph's factory for P. It is attached
     * to the view that [view] gives while the fragment's view exists.
     */
    protected inline fun <reified P : MVPPresenter<in V>, V : MVPView> mvpPresenters(noinline view: () -> V): Lazy<P> =
        lazy(LazyThreadSafetyMode.NONE) { bindPresenter(P::class.java, view) }

    @PublishedApi
    internal fun <P : MVPPresenter<in V>, V : MVPView> bindPresenter(presenterClass: Class<P>, view: () -> V): P {
        val factory = object : AbstractSavedStateViewModelFactory(this, arguments) {
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                modelClass.cast(presenterFactories.getValue(modelClass).create(handle))!!
        }
        val presenter = ViewModelProvider(this, factory).get(presenterClass)
        viewLifecycleOwnerLiveData.observe(this) { owner ->
            owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> presenter.attachView(view())
                    Lifecycle.Event.ON_DESTROY -> presenter.detachView()
                    else -> Unit
                }
            })
        }
        return presenter
    }
}
