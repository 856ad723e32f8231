/*
 * Declares an exception that carries no message or cause of its own.
 */
package com.beltato.utilities.helpers

class BreadcrumbException : Exception()
