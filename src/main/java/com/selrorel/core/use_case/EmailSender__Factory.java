/*
 * Toothpick factory that builds EmailSender from two dependencies resolved in the caller's scope:
 * the application-qualified Context and the unqualified IFileProviderHelper. Every annotation flag
 * returns false.
 */
package com.selrorel.core.use_case;

import android.content.Context;

import com.selrorel.core.util.IFileProviderHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class EmailSender__Factory implements Factory<EmailSender> {
  @Override
  public EmailSender createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Only a Context bound under this exact name string matches; an unqualified Context binding is
    // ignored.
    Context context = targetScope.getInstance(Context.class, "com.selrorel.core.di.ForApplication");
    // A missing binding here stops creation before the constructor runs.
    IFileProviderHelper iFileProviderHelper = targetScope.getInstance(IFileProviderHelper.class);
    EmailSender EmailSender = new EmailSender(context, iFileProviderHelper);
    return EmailSender;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
