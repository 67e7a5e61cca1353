/*
 * Builds a TwitterInteractor for Toothpick from four dependencies taken out of the requesting
 * scope: the named application Context, the video processing interactor, the file utilities and
 * the file provider helper. They are resolved one after another and passed to the constructor in
 * that order.
 */
package com.selrorel.core.use_case.share.twitter;

import android.content.Context;

import com.selrorel.core.util.FileUtils;
import com.selrorel.core.util.IFileProviderHelper;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for creating {@link com.selrorel.core.use_case.share.twitter.TwitterInteractor} instances. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class TwitterInteractor__Factory implements Factory<TwitterInteractor> {
  @Override
  public TwitterInteractor createInstance(Scope targetScope) {
    Scope scope = getTargetScope(targetScope);
    // The Context is looked up under the "com.selrorel.core.di.ForApplication" name, so a binding with
    // exactly that name must exist in the scope or resolution fails.
    android.content.Context context =  scope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    // Only the Context uses a named lookup. These three use unnamed class bindings, so a binding
    // registered only under a name would not satisfy them.
    com.selrorel.core.use_case.share.twitter.TwitterVideoProcessingInteractor twitterVideoProcessingInteractor = (com.selrorel.core.use_case.share.twitter.TwitterVideoProcessingInteractor) scope.getInstance(TwitterVideoProcessingInteractor.class);
    com.selrorel.core.util.FileUtils fileUtils = (com.selrorel.core.util.FileUtils) scope.getInstance(FileUtils.class);
    com.selrorel.core.util.IFileProviderHelper iFileProviderHelper = (com.selrorel.core.util.IFileProviderHelper) scope.getInstance(IFileProviderHelper.class);
    return new TwitterInteractor(
        context, 
        twitterVideoProcessingInteractor, 
        fileUtils, 
        iFileProviderHelper);
  }

  // The scope comes back unchanged, so all four lookups above, including the named Context,
  // resolve from the caller's scope and its parents.
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  // No scope or singleton flag is set, so each request runs createInstance again and returns a new
  // interactor.
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
