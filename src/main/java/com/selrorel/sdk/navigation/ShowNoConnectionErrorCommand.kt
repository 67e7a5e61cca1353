/*
 * Marker router command with no data, signalling a no-connection error.
 */
package com.selrorel.sdk.navigation

import ru.terrakok.cicerone.commands.Command

class ShowNoConnectionErrorCommand : Command
