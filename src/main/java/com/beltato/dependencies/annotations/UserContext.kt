/*
 * Dagger qualifier, kept at run time, that sets one binding apart from others of its type.
 */
package com.beltato.dependencies.annotations

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UserContext
