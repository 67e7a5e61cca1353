/*
 * Builds ShareMomentInteractorFactory for the Toothpick injector. createInstance pulls the eleven
 * constructor arguments from the scope it is given and passes them in constructor order. The
 * remaining overrides tell Toothpick the class has no scope, singleton or releasable annotations,
 * so the binding is unscoped.
 */
package com.selrorel.core.use_case.share

import android.content.Context
import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.repository.moments.MyMomentsRepository
import com.selrorel.core.repository.user.UserRepository
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.use_case.facebook.FacebookInteractor
import com.selrorel.core.use_case.share.twitter.TwitterInteractor
import com.selrorel.core.util.FileUtils
import com.selrorel.core.util.IFileProviderHelper
import com.selrorel.core.util.StringUtils
import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the nested class's binary name plus "__Factory".
class `ShareMomentInteractor$ShareMomentInteractorFactory__Factory` : Factory<ShareMomentInteractor.ShareMomentInteractorFactory> {

  override fun createInstance(scope: Scope): ShareMomentInteractor.ShareMomentInteractorFactory {
    val targetScope = getTargetScope(scope)
    // The Context is looked up under the qualifier name that matches @ForApplication on the
    // constructor parameter, so an unqualified Context binding is not used here.
    val param1 = targetScope.getInstance(Context::class.java, "com.selrorel.core.di.ForApplication")
    val param2 = targetScope.getInstance(ApiService::class.java)
    val param3 = targetScope.getInstance(FacebookInteractor::class.java)
    val param4 = targetScope.getInstance(TwitterInteractor::class.java)
    val param5 = targetScope.getInstance(InstagramInteractor::class.java)
    val param6 = targetScope.getInstance(UserRepository::class.java)
    val param7 = targetScope.getInstance(MyMomentsRepository::class.java)
    val param8 = targetScope.getInstance(AnalyticsHelper::class.java)
    val param9 = targetScope.getInstance(FileUtils::class.java)
    val param10 = targetScope.getInstance(IFileProviderHelper::class.java)
    val param11 = targetScope.getInstance(StringUtils::class.java)
    // The order follows the constructor's parameter list. param7 is the repository the factory
    // uses to look up moments.
    return ShareMomentInteractor.ShareMomentInteractorFactory(param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11)
  }

  /**
   * Returning the given scope means the dependencies are resolved from whichever scope asks.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  /**
   * All five flags are false, to match the class's lack of those annotations.
   */
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }
}
