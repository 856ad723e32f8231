package com.bumptech.glide;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

/**
 * Found by Glide at start-up by name. Its only job is to give Glide the factory that makes
 * {@link com.beltato.dependencies.modules.GlideRequests}; no modules are excluded.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  @Override
  @NonNull
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
