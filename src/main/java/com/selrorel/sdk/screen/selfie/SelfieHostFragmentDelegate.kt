/*
 * Lets a host fragment embed one child fragment built by a supplied lambda instead of by
 * reflection. onPreCreate installs a FragmentFactory on the child manager, then setupUI asks that
 * factory for the class name and puts the result in the selfie content container, so onPreCreate
 * must run first.
 */
package com.selrorel.sdk.screen.selfie

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager

import com.selrorel.sdk.R

class SelfieHostFragmentDelegate<T : Fragment>(
    private val innerFragmentClassName: String,
    private val childFragmentManager: FragmentManager,
    private val construction: () -> T,
) {
    fun onPreCreate() {
        // Installing the factory before saved children are restored lets recreated fragments with
        // this class name also come from construction.
        childFragmentManager.fragmentFactory = FragmentFactoryImpl(innerFragmentClassName, construction)
    }

    fun setupUI() {
        val fragment: Fragment = childFragmentManager.fragmentFactory.instantiate(
            ClassLoader.getSystemClassLoader(),
            innerFragmentClassName,
        )

        // Replace keeps a single child in the container, and commitAllowingStateLoss lets the
        // commit run even after state was saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.selfieContentLayout, fragment)
            .commitAllowingStateLoss()
    }

    class FragmentFactoryImpl<T : Fragment>(
        private val innerFragmentClassName: String,
        private val construction: () -> T,
    ) : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            // Only the exact name is intercepted; other names use default reflective
            // instantiation.
            return if (className == innerFragmentClassName) {
                construction()
            } else {
                super.instantiate(classLoader, className)
            }
        }
    }
}
