/*
 * ApplicationException with a fixed message for a cancelled Google account selection.
 */
package com.selrorel.core.exceptions

class UserCancelledAccountSelectionException : ApplicationException("User has cancelled google account selection")
