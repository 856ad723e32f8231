/*
 * Wraps any upstream error in a CompositeException together with a BreadcrumbException made when
 * dropBreadcrumb is called.
 */
package com.beltato.utilities.helpers

import io.reactivex.Observable
import io.reactivex.exceptions.CompositeException

fun <T : Any> Observable<T>.dropBreadcrumb(): Observable<T> {
    val breadcrumb = BreadcrumbException()
    return onErrorResumeNext { error: Throwable -> throw CompositeException(error, breadcrumb) }
}
