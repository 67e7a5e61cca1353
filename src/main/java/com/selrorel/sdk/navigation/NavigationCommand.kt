package com.selrorel.sdk.navigation

sealed class NavigationCommand {

    /**
     * Добавляет новый экран в стек
     */
    data class OpenScreen(val screen: SdkScreen) : NavigationCommand()

    /**
     * Swaps the top screen for the given one, so the stack depth stays the same.
     */
    data class ReplaceScreen(val screen: SdkScreen) : NavigationCommand()

    /**
     * Удаляет верхний экран из стека.
     */
    object Back : NavigationCommand()

    /**
     * Закрывает экраны пока не будет востановлено состояние стека экранов как в параметре <code>screen</code>.
     */
    data class BackTo(val screen: SdkScreen) : NavigationCommand()

    /**
     * Заменяет все экраны в стеке на данный и по сути очищает стэк (оставляет один экран)
     */
    data class StartFlow(val screen: SdkScreen) : NavigationCommand()

}
