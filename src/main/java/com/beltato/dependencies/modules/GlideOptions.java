/*
 * Glide request options whose overrides narrow the return type to GlideOptions. Chained option
 * calls therefore keep this type, and GlideRequest.placeholder relies on that to store its options
 * typed.
 */
package com.beltato.dependencies.modules;

import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose methods return {@link GlideOptions}, so chained calls stay typed.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
  @Override
  @NonNull
  @CheckResult
  public GlideOptions placeholder(@DrawableRes int id) {
    // The superclass does the work; the cast only restores the narrower type.
    return (GlideOptions) super.placeholder(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull RequestOptions other) {
    // Copies the other options' settings into these; GlideRequest uses it to turn plain
    // RequestOptions into GlideOptions.
    return (GlideOptions) super.apply(other);
  }
}
