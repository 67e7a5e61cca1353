/*
 * Toothpick member injector that gives the worker its fileProviderHelper, resolved from the scope
 * as IFileProviderHelper without a qualifier.
 */
package com.selrorel.core.service;

import com.selrorel.core.util.IFileProviderHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FileDownloadWorker__MemberInjector implements MemberInjector<FileDownloadWorker> {
  @Override public void inject(FileDownloadWorker target, Scope scope) {
    target.fileProviderHelper = scope.getInstance(IFileProviderHelper.class);
  }
}
