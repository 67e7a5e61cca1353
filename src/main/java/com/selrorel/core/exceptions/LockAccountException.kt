/*
 * RestException with a fixed message about exceeding phone verification attempts.
 */
package com.selrorel.core.exceptions

class LockAccountException : RestException("Number of attempts to verify phone number exceeded the limit")
